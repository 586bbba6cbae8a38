/*
 * Holds the track id, bucket and coordinates so that a recomposition can call LiveTrackThumbnail
 * again with them.
 */
package com.braderio.trailog.ui.library

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.Composer

// Restarts LiveTrackThumbnail with the arguments it was last composed with.
internal class LiveTrackThumbnailComposable(
    private val trackId: kotlin.Long,
    private val bucket: kotlin.Int,
    private val coords: List<Position>,
) : @kotlin.jvm.JvmSuppressWildcards Function2<Composer, kotlin.Int, kotlin.Unit> {
    override operator fun invoke(composer: Composer, changed: kotlin.Int) {
        // The incoming changed argument is ignored. Every restart passes updateChangedFlags(1),
        // whatever flags the caller supplied.
        LiveTrackThumbnail(
            trackId,
            bucket,
            coords,
            composer,
            updateChangedFlags(1),
        )
    }
}
