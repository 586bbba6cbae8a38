/*
 * Hands map long presses to whatever handler the Compose state holds at that moment, so a swapped
 * handler applies without a new listener.
 */
package com.braderio.trailog.map

import androidx.compose.runtime.MutableState
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap

class TrailMapViewLongPressListener(
    private val longPress: MutableState<((LatLng) -> Unit)?>
) : MapLibreMap.OnMapLongClickListener {
    override fun onMapLongClick(point: LatLng): Boolean {
        longPress.value?.invoke(point)
        // The event counts as consumed only while a handler is set.
        return longPress.value != null
    }
}
