/*
 * Undoes the map view's lifecycle wiring when the effect leaves composition.
 */
package com.braderio.trailog.map

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import org.maplibre.android.maps.MapView

// Detaches the lifecycle observer and tears the MapView down
class TrailMapViewTrailMapViewLambdaInlinedOnDisposeClosure6x0x1(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver,
    private val mapView: MapView
) : DisposableEffectResult {
    override fun dispose() {
        // The observer is removed first, so no lifecycle event reaches the MapView after it is
        // destroyed. Pause, stop, destroy then follows the MapView's teardown order.
        lifecycle.removeObserver(observer)
        mapView.onPause()
        mapView.onStop()
        mapView.onDestroy()
    }
}
