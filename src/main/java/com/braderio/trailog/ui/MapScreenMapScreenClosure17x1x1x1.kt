/*
 * Frames the focused track on the map: it looks up the track, loads its saved line through the
 * cache, waits briefly, then fits the camera to the line's coordinates.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.map.MapController
import com.braderio.trailog.map.SavedLineCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Fit the whole focused track on screen, inside the padding given by [fitPadding].
 */
class MapScreenMapScreenClosure17x1x1x1(
    private val nav: AppNavigation,
    private val store: TrackStore,
    private val controller: MapController,
    private val density: Density,
    private val statusTopPx: Int,
    private val landscape: Boolean,
    private val panelHeight: MutableState<Dp>,
    private val cardHeight: MutableState<Dp>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Does nothing when no track is focused.
        val id = nav.focusedTrackId ?: return
        // Also stops when the store no longer holds a track with that id.
        val track = store.track(id) ?: return
        val line = SavedLineCache.line(store, id, track.pointCount)
        // Brief pause before framing the loaded line.
        delay(150)
        // The padding is computed after the delay, so it uses the panel and card heights current
        // at that moment.
        controller.fit(line.coords, fitPadding(density, statusTopPx, landscape, panelHeight, cardHeight), 500)
    }
}
