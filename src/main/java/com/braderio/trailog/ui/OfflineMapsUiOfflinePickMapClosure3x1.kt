/*
 * A suspending block that turns the screen window inside the inset frame into a geographic
 * bounding box and passes it to onFrame. It needs a map from the controller and a non-zero width
 * from sizeState. Route mode skips it entirely.
 */
package com.braderio.trailog.ui

import android.graphics.PointF

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

import com.braderio.trailog.map.GeoBox
import com.braderio.trailog.map.MapController
import com.braderio.trailog.model.LatLon

import kotlinx.coroutines.CoroutineScope

/**
 * Outside route mode, reports the map area inside the inset frame as a [GeoBox]
 * once the map and a laid-out size are available.
 */
class OfflineMapsUiOfflinePickMapClosure3x1(
    private val controller: MapController,
    private val isRoute: Boolean,
    private val inset: Float,
    private val onFrame: (GeoBox?) -> Unit,
    private val sizeState: MutableState<IntSize>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val map = controller.map
        // These early returns never call onFrame, not even with null.
        if (map == null || isRoute) return
        val size = sizeState.value
        // Only the width is checked, so a zero height still goes on to projection.
        if (size.width == 0) return
        val proj = map.projection
        val corners = listOf(
            PointF(inset, inset),
            PointF(size.width - inset, inset),
            PointF(inset, size.height - inset),
            PointF(size.width - inset, size.height - inset),
        )
        // Projecting all four corners and taking the min and max covers a rotated or tilted view,
        // where the corners need not line up. For example, corner latitudes 47.1, 47.2, 47.0 and
        // 47.3 give a south edge of 47.0 and a north edge of 47.3.
        val ll = corners.map { proj.fromScreenLocation(it) }
        onFrame(
            GeoBox(
                LatLon(ll.minOf { it.latitude }, ll.minOf { it.longitude }),
                LatLon(ll.maxOf { it.latitude }, ll.maxOf { it.longitude }),
            )
        )
    }
}
