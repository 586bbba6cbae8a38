/*
 * Runs as a click handler with no arguments and returns Unit. It checks the navigator first, so an
 * active track always takes priority over the recorded line. Only the fallback path reads the
 * recorder, the location state and the layout values used for padding.
 */
package com.braderio.trailog.ui

import android.location.Location
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.map.MapController
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.recording.TrackRecorder

/**
 * Shows the navigated track on the map, or, without one, fits the camera to the recorded line
 * plus the last known location.
 */
class MapScreenLambda80(
    private val navigator: TrackNavigator,
    private val nav: AppNavigation,
    private val controller: MapController,
    private val recorder: TrackRecorder,
    private val lastLocation: MutableState<Location?>,
    private val density: Density,
    private val statusTopPx: Int,
    private val landscape: Boolean,
    private val panelHeight: MutableState<Dp>,
    private val cardHeight: MutableState<Dp>,
) : () -> Any? {

    override fun invoke(): Any? {
        val trackId = navigator.trackId
        if (trackId != null) {
            nav.showOnMap(trackId)
        } else {
            // The point list is the recorded coordinates followed by the last location when one
            // exists. For example, 3 recorded points and a known fix give 4 points, and with no
            // fix the list keeps just the 3.
            val coords = recorder.line.coords
            val value = lastLocation.value
            val points = coords +
                listOfNotNull(if (value != null) LatLon(value.latitude, value.longitude) else null)
            // The padding for the fit comes from the density, the top status inset, the
            // orientation and the current panel and card heights.
            val padding = fitPadding(density, statusTopPx, landscape, panelHeight, cardHeight)
            controller.fit(points, padding, 500)
        }
        return Unit
    }
}
