package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.geo.TrackDay
import com.braderio.trailog.geo.TrackEnrichTask
import com.braderio.trailog.map.MapController
import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.TrackLine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the selected day's line: track enrichment on IO, line building on
 * Default, then shows the line and fits the camera to it.
 */
class MapScreenMapScreenLightDayClosure17x1x2(
    val day: TrackDay, val controller: MapController, val store: TrackStore,
    val track: Track, val mapDayLine: MutableState<TrackLine?>, val mapDay: MutableState<Long?>,
    val density: Density, val statusTopPx: Int, val landscape: Boolean,
    val panelHeight: MutableState<Dp>, val cardHeight: MutableState<Dp>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The enriched track is passed on to line building; the line is built from it, not from
        // the raw track.
        val enriched = withContext(Dispatchers.IO, TrackEnrichTask(store, track, 3))
        val line = withContext(Dispatchers.Default, dayLine(day, enriched as List<GeoPoint>))
        // Line and day are set together so the shown line and its day stay matched.
        mapDayLine.value = line; mapDay.value = day.day
        // Padding is worked out after the line is set, from the current panel and card heights, so
        // the fit leaves room for them.
        val padding = fitPadding(density, statusTopPx, landscape, panelHeight, cardHeight)
        // Fits the camera to every coordinate of the day's line over 500 ms.
        controller.fit(line.coords, padding, 500)
    }
}

/** Builds the map line for one day of a track; very long lines are simplified. */
fun dayLine(day: TrackDay, points: List<GeoPoint>): suspend CoroutineScope.() -> TrackLine = {
    val dayPoints = ArrayList<GeoPoint>()
    for (range in day.ranges) {
        // IntRange is inclusive and subList's end is exclusive, hence the + 1.
        dayPoints.addAll(points.subList(range.first, range.last + 1))
    }
    val line = TrackLine()
    for (point in dayPoints) {
        line.append(point)
    }
    if (line.coords.size > 3000) line.simplified() else line
}
