/*
 * Builds suspend blocks over a CoroutineScope that capture Compose state, a Context, a View or a
 * map controller, so a caller can launch them as side effects. Most read a state value once and
 * act on it: a toast while an import runs, the screen kept on only while recording, or the tile
 * cache size measured on the IO dispatcher and written back. Others turn points into a map overlay
 * or into each day's first and last coordinates, or pick the last index of a list held in state.
 */
package com.braderio.trailog.geo

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.compose.foundation.text.input.internal.CursorAnimationState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.LineStyle
import com.braderio.trailog.map.MapController
import com.braderio.trailog.map.TrackOverlay
import com.braderio.trailog.map.WaypointPin
import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.TrackLine
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.recording.TrackRecorder
import com.braderio.trailog.recording.TrackRecorder.State as RecorderState
import com.braderio.trailog.ui.library.startOfDay
import com.braderio.trailog.ui.tileCacheSize
import com.itrailog.app.R
import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Cancels the running cursor blink job and starts a new one. */
fun restartCursorBlink(state: CursorAnimationState): suspend CoroutineScope.() -> Boolean = {
    val oldJob = state.animationJob.getAndSet(null)
    val job = launch(block = cursorBlink(oldJob, state))
    state.animationJob.compareAndSet(null, job)
}

fun importInProgressToast(context: Context, importing: MutableState<Boolean>): suspend CoroutineScope.() -> Unit = {
    if (importing.value) {
        // The toast appears only if importing is true when the block runs, so a later change needs
        // the block to run again.
        Toast.makeText(context, context.getString(R.string.import_in_progress), Toast.LENGTH_SHORT).show()
    }
}

/**
 * True for RECORDING and false for every other state, so the flag is cleared as well as set.
 */
fun keepScreenOnWhileRecording(
    view: View,
    recorderState: MutableState<RecorderState>,
): suspend CoroutineScope.() -> Unit = {
    view.keepScreenOn = recorderState.value == RecorderState.RECORDING
}

/**
 * The size is computed off the main thread, and the state is written after withContext returns.
 */
fun loadTileCacheSize(context: Context, cacheSize: MutableLongState): suspend CoroutineScope.() -> Unit = {
    cacheSize.longValue = withContext(Dispatchers.IO) { tileCacheSize(context) }
}

/**
 * A null list leaves the current overlays untouched, while an empty list yields an overlay with an
 * empty line.
 */
fun showOfflineRoute(points: List<GeoPoint>?, controller: MapController): suspend CoroutineScope.() -> Unit = {
    if (points != null) {
        val line = TrackLine()
        for (point in points) {
            line.append(point)
        }
        // Replaces the whole overlay list instead of adding to it, so any earlier overlays are
        // dropped before applyOverlays is called.
        controller.overlays = listOf(TrackOverlay("offline-route", line, Tok.trackRecorded, LineStyle.SAVED))
        controller.applyOverlays()
    }
}

/** Start of day mapped to the first and last coordinate recorded on that day. */
fun dayEndpoints(
    points: List<GeoPoint>,
    zoneState: MutableState<ZoneId>,
): suspend CoroutineScope.() -> List<Pair<Long, Pair<LatLon, LatLon?>>> = {
    val zone = zoneState.value
    val days = ArrayList<Pair<Long, Pair<LatLon, LatLon?>>>()
    for (point in points) {
        // Fixes with negative horizontal accuracy are skipped.
        if (point.horizontalAccuracy < 0.0) continue
        val time = point.time
        // Ignore fixes without a valid clock (before 2001-01-01 UTC).
        if (time <= 978307200000L) continue
        val dayStart = startOfDay(time, zone)
        val last = days.size - 1
        // Only the last entry is compared, so fixes merge into one day only while they arrive in
        // time order. Days A, A, B, A give three entries: A, B, A.
        if (last >= 0 && days[last].first == dayStart) {
            // Keeps the day's first coordinate and overwrites the second with the newest fix, so a
            // day with a single fix keeps null as its end.
            days[last] = Pair(dayStart, Pair(days[last].second.first, point.coordinate))
            continue
        }
        days.add(Pair(dayStart, Pair(point.coordinate, null)))
    }
    days
}

fun selectLastDay(days: MutableState<List<*>?>, selectedIndex: MutableIntState): suspend CoroutineScope.() -> Unit = {
    val value = days.value
    if (value != null) {
        // An empty list sets -1, and null leaves the index unchanged.
        selectedIndex.intValue = value.size - 1
    }
}
