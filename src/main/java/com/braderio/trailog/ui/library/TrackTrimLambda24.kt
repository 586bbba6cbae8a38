/*
 * Map tap handler that converts the tapped coordinate to a screen point and reports the index of
 * the nearest track point when it is close enough.
 */
package com.braderio.trailog.ui.library

import android.graphics.PointF

import androidx.compose.runtime.MutableState

import com.braderio.trailog.map.MapController
import com.braderio.trailog.map.ScreenTransform
import com.braderio.trailog.model.GeoPoint

import org.maplibre.android.geometry.LatLng

// Picks the track point nearest to a map tap, if it lies within the threshold.
class TrackTrimLambda24(
    private val controller: MapController,
    private val threshold: Float,
    private val onNearest: (Int) -> Unit,
    private val state: MutableState<ScreenTransform?>,
    private val list: List<GeoPoint>,
) : (LatLng) -> Unit {
    override fun invoke(tapped: LatLng) {
        // A missing transform, map or projection makes the tap do nothing, and so does a null
        // screen point.
        val transform = state.value ?: return
        val map = controller.map ?: return
        val proj = map.projection ?: return
        val tapPoint: PointF? = proj.toScreenLocation(tapped)
        if (tapPoint != null) {
            val hit = nearest(list, transform, tapPoint.x, tapPoint.y)
            val nearest = hit.first
            val dist = hit.second
            var ok = false
            // A negative index means no point was found. The threshold is inclusive, so with a
            // threshold of 20 a distance of exactly 20 still counts.
            if (nearest >= 0) {
                if (dist <= threshold) {
                    ok = true
                }
            }
            if (ok) {
                onNearest(nearest)
            }
        }
    }
}
