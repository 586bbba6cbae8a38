package com.braderio.trailog.map

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import org.maplibre.android.maps.Style

// Reacts to style/theme changes after the map is ready; keeps overlays
// and the live-position dot across setStyle (cleared by the new style).
class TrailMapViewTrailMapViewClosure3x1(
    private val controller: MapController,
    private val source: MapSource,
    private val night: Boolean,
    private val ready: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    /**
     * Before the map is ready this returns without doing anything. The style is applied on a later
     * run once `ready` is true.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        if (!ready.value) return
        val map = controller.map
        if (map != null) {
            // setStyle discards the previous style's sources and layers, and
            // TrailMapViewStyleLoaded rebuilds them.
            map.setStyle(
                Style.Builder().fromJson(source.styleJson(night)),
                TrailMapViewStyleLoaded(controller)
            )
        }
    }
}
