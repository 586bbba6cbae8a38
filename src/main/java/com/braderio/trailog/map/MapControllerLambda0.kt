package com.braderio.trailog.map

import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.maps.MapLibreMap

/** Any user-initiated camera move drops follow to NONE.
 *  reason == REASON_API_GESTURE means the user dragged/flung — not our own camera calls. */
internal class MapControllerLambda0(
    private val controller: MapController,
    private val m: MapLibreMap,
) : MapLibreMap.OnCameraMoveStartedListener {
    /**
     * Programmatic moves report other reasons and keep the follow mode.
     */
    override fun onCameraMoveStarted(reason: Int) {
        if (reason == MapLibreMap.OnCameraMoveStartedListener.REASON_API_GESTURE) {
            if (controller.followMode == FollowMode.HEADING) {
                // Leaving heading mode also resets the map to north-up, as cycleFollow does for
                // NONE.
                m.animateCamera(CameraUpdateFactory.bearingTo(0.0), 300)
            }
            controller.followMode = FollowMode.NONE
        }
    }
}
