package com.braderio.trailog.map

import android.content.Context
import androidx.compose.runtime.MutableState
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.OnMapReadyCallback

// Map-ready callback: wires gestures + controller
class TrailMapViewMapReady(
    private val initialCamera: CameraPosition,
    private val controller: MapController,
    private val context: Context,
    private val interactive: Boolean,
    private val tap: MutableState<((LatLng) -> Unit)?>,
    private val longPress: MutableState<((LatLng) -> Unit)?>,
    private val ready: MutableState<Boolean>
) : OnMapReadyCallback {
    /**
     * Gestures are configured before any listener is attached. When `interactive` is false,
     * setAllGesturesEnabled overrides the rotate flag set just above, so that call must stay last in
     * the block.
     */
    override fun onMapReady(map: MapLibreMap) {
        map.uiSettings.apply {
            isLogoEnabled = false
            isAttributionEnabled = false
            isCompassEnabled = false
            isRotateGesturesEnabled = true
            isTiltGesturesEnabled = false
            if (!interactive) setAllGesturesEnabled(false)
        }
        // The initial camera is applied before the move listeners are added, so this jump never
        // reaches the controller's move callbacks.
        map.cameraPosition = initialCamera
        // The listeners read the MutableState on every event, so a handler changed on
        // recomposition takes effect without re-registering.
        map.addOnMapClickListener(TrailMapViewTapListener(tap))
        map.addOnMapLongClickListener(TrailMapViewLongPressListener(longPress))
        // The controller holds no map until this point. Anything that reads `controller.map`
        // earlier sees null.
        controller.map = map
        controller.context = context
        map.addOnCameraMoveStartedListener(
            MapControllerLambda0(
                controller,
                map
            )
        )
        map.addOnCameraMoveListener(MapControllerLambda1(controller, map))
        map.addOnCameraIdleListener(MapControllerLambda2(controller))
        // This is set last, so code waiting on `ready`, such as the style closure, sees a fully
        // wired map and controller.
        ready.value = true
    }
}
