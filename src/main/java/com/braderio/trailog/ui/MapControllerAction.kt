/*
 * Runs one of three map actions, chosen by classId, when invoked as a no-argument function: zoom
 * in, clear the raised waypoints, or zoom out.
 */
package com.braderio.trailog.ui

import com.braderio.trailog.map.MapController
import com.braderio.trailog.map.WaypointLayer

import org.maplibre.android.camera.CameraUpdateFactory

internal class MapControllerAction(
    private val controller: MapController,
    private val classId: Int
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                // Does nothing while controller.map is null; the camera move animates over 250 ms.
                controller.map?.animateCamera(CameraUpdateFactory.zoomIn(), 250)
                Unit
            }

            1 -> {
                // Clear the raised waypoints, if any, and update the layer.
                if (emptySet<Any>() != controller.raisedWaypoints) {
                    controller.raisedWaypoints = emptySet()
                    controller.style?.let { WaypointLayer.raise(it, emptySet()) }
                }
            }

            else -> {
                // Reached for any classId other than 0 and 1, including negative values.
                controller.map?.animateCamera(CameraUpdateFactory.zoomOut(), 250)
                Unit
            }
        }
    }
}
