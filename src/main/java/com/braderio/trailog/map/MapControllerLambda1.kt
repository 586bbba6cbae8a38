package com.braderio.trailog.map

import org.maplibre.android.maps.MapLibreMap

/** Mirrors the camera bearing and bumps the camera version on every camera move. */
internal class MapControllerLambda1(
    private val controller: MapController,
    private val m: MapLibreMap,
) : MapLibreMap.OnCameraMoveListener {
    override fun onCameraMove() {
        // Read on every frame of motion, so bearing-driven UI such as a compass stays current
        // while the map rotates.
        controller.bearing = m.cameraPosition.bearing
        controller.cameraVersion++
    }
}
