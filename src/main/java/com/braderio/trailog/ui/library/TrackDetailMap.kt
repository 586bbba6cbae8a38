package com.braderio.trailog.ui.library

import androidx.compose.runtime.mutableStateOf
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.diagnostics.updateDayMarks
import com.braderio.trailog.geo.TrackDay
import com.braderio.trailog.map.MapController
import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.TrackLine
import com.braderio.trailog.ui.dayLine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

// The track detail's map: its line, a day's line and the numbered day starts.

/** The map line of these points, simplified when very long; null while there are none. */
suspend fun List<GeoPoint>.toTrackLine(): TrackLine? = if (isEmpty()) null else withContext(Dispatchers.Default) {
    // Built on Dispatchers.Default because appending every point of a long track is CPU work that
    // should stay off the caller's thread.
    val line = TrackLine()
    forEach { line.append(it) }
    // The limit counts the built line's coordinates, not the input points. A line of exactly 3000
    // is kept whole.
    if (line.coords.size > 3000) line.simplified() else line
}

/** This day's part of the track's [points] as a map line. */
suspend fun TrackDay.lineOf(points: List<GeoPoint>): TrackLine = withContext(Dispatchers.Default, dayLine(this, points))

/**
 * Draws [line] as the detail's track and frames it: the first time ([fitted] false) at once once
 * the map is there, later with an animation (TrackDetailTrackDetailClosure3x1).
 */
suspend fun MapController.showTrack(line: TrackLine, padding: IntArray, fitted: Boolean) = coroutineScope {
    // Every call hands in fresh states, so the line, the two null slots and the fitted flag carry
    // nothing over from an earlier call.
    TrackDetailTrackDetailClosure3x1(
        this@showTrack, padding, mutableStateOf(line), mutableStateOf(null), mutableStateOf(null), mutableStateOf(fitted),
    )(this)
}

/** Marks where each of [track]'s [days] after the first starts, only [focusedDay]'s when one is focused. */
fun MapController.showDays(track: Track, days: List<TrackDay>, focusedDay: Long?) =
    updateDayMarks(
        track, this, mutableStateOf(days), mutableStateOf(focusedDay), AppServices.navigation,
        mutableStateOf(AppServices.store.tracks.value),
    )
