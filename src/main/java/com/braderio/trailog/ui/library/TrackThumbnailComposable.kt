/*
 * Holds a track id, point count and colour so that a recomposition can call TrackThumbnail again
 * with them.
 */
package com.braderio.trailog.ui.library

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.Color

// Restarts TrackThumbnail with the arguments it was last composed with.
internal class TrackThumbnailComposable(
    private val trackId: kotlin.Long,
    private val pointCount: kotlin.Int,
    private val color: Color,
) : @kotlin.jvm.JvmSuppressWildcards Function2<Composer, kotlin.Int, kotlin.Unit> {
    override operator fun invoke(composer: Composer, changed: kotlin.Int) {
        // The incoming changed argument is ignored. Each restart passes updateChangedFlags(1), so
        // the flags never depend on the caller.
        TrackThumbnail(
            trackId,
            pointCount,
            color,
            composer,
            updateChangedFlags(1),
        )
    }
}
