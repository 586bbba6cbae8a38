package com.braderio.trailog.map

import org.maplibre.android.maps.MapLibreMap

/** Bumps the camera version when the camera comes to rest. */
internal class MapControllerLambda2(
    private val controller: MapController,
) : MapLibreMap.OnCameraIdleListener {
    override fun onCameraIdle() {
        // Counted again at rest so observers get a final value after the last move event.
        controller.cameraVersion++
    }
}
