/*
 * Drops this stop's bounds from the shared anchor map when its effect leaves composition, so no
 * stale entry remains.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Rect

internal class FeatureTourDisposer(
    private val anchors: SnapshotStateMap<TourStop, Rect?>,
    private val stop: TourStop,
): DisposableEffectResult {

    override fun dispose(): Unit {
        anchors.remove(stop)
    }

}
