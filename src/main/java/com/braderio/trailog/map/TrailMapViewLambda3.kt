/*
 * Forwards the host lifecycle's start, resume, pause and stop events to one MapView, so the map's
 * rendering follows the screen that owns it.
 */
package com.braderio.trailog.map

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import org.maplibre.android.maps.MapView

// Forwards lifecycle events to the MapView
class TrailMapViewLambda3(private val mapView: MapView) : LifecycleEventObserver {
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        // Any other event, such as ON_CREATE or ON_DESTROY, reaches the empty branch and is
        // ignored.
        when (event) {
            Lifecycle.Event.ON_START ->
                mapView.onStart()

            Lifecycle.Event.ON_RESUME ->
                mapView.onResume()

            Lifecycle.Event.ON_PAUSE ->
                mapView.onPause()

            Lifecycle.Event.ON_STOP ->
                mapView.onStop()

            else -> {}
        }
    }
}
