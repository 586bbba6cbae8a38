package com.braderio.trailog.map

import androidx.compose.runtime.MutableState
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap

// Map tap: consumed only while a tap handler is set
class TrailMapViewTapListener(
    private val tap: MutableState<((LatLng) -> Unit)?>
) : MapLibreMap.OnMapClickListener {
    /**
     * Returns true, consuming the tap, only while a handler is set. With no handler the click
     * passes on to other listeners.
     */
    override fun onMapClick(point: LatLng): Boolean {
        tap.value?.invoke(point)
        return tap.value != null
    }
}
