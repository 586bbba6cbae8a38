/*
 * Holds a title and the open, select and close callbacks so that a recomposition can call
 * TracksList again with them.
 */
package com.braderio.trailog.ui.library

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer

// Restarts TracksList with the arguments it was last composed with.
internal class TracksListComposable(
    private val title: String,
    private val onOpen: (Long) -> Unit,
    private val onSelect: (Long) -> Unit,
    private val onClose: () -> Unit,
) : @kotlin.jvm.JvmSuppressWildcards Function2<Composer, kotlin.Int, kotlin.Unit> {
    override operator fun invoke(composer: Composer, changed: kotlin.Int) {
        // The incoming changed argument is not used. The flags come from
        // AnchoredGroupPath.updateChangedFlags with a fixed value.
        TracksList(
            title,
            onOpen,
            onSelect,
            onClose,
            composer,
            AnchoredGroupPath.updateChangedFlags(3505),
        )
    }
}
