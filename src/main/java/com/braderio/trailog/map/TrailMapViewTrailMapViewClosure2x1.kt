/*
 * Asks the MapView for its map and hands over a ready callback. The callback carries the initial
 * camera, the controller, the context, the interaction flag and the shared tap, long-press and
 * ready states.
 */
package com.braderio.trailog.map

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapView

class TrailMapViewTrailMapViewClosure2x1(
    private val mapView: MapView,
    private val initialCamera: CameraPosition,
    private val controller: MapController,
    private val context: Context,
    private val interactive: Boolean,
    private val tap: MutableState<((LatLng) -> Unit)?>,
    private val longPress: MutableState<((LatLng) -> Unit)?>,
    private val ready: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // getMapAsync delivers the map through the callback, possibly after invoke returns.
        // Readiness is therefore signalled through the ready state, not by this suspend call
        // finishing.
        mapView.getMapAsync(
            TrailMapViewMapReady(
                initialCamera,
                controller,
                context,
                interactive,
                tap,
                longPress,
                ready
            )
        )
    }
}
