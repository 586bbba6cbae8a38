/*
 * Recomposition callback that calls ElevationStrip again with the captured points and trim indices
 * and the current composer. The flags it passes are fixed rather than taken from the caller's
 * changed argument.
 */
package com.braderio.trailog.ui.library

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer

import com.braderio.trailog.model.GeoPoint

// Recomposes ElevationStrip.
class TrackTrimLambda29(
    private val list: List<GeoPoint>,
    private val first: Int,
    private val second: Int,
    changed: Int,
    private val variant: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        when (variant) {
            0 -> TrackTrimKt.ElevationStrip(list, first, second, composer, AnchoredGroupPath.updateChangedFlags(1))
            else -> TrackTrimKt.ElevationStrip(list, first, second, composer, AnchoredGroupPath.updateChangedFlags(1))
        }
    }
}
