package com.braderio.trailog.geo

import android.content.Context
import android.media.MediaCodecList
import android.media.MediaExtractor
import android.media.MediaFormat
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
import com.braderio.trailog.photos.TrackPhoto
import com.braderio.trailog.photos.VideoSupport
import com.braderio.trailog.recording.TrackRecorder
import com.braderio.trailog.recording.TrackRecorder.State as RecorderState
import com.braderio.trailog.ui.library.startOfDay
import com.braderio.trailog.ui.tileCacheSize
import com.itrailog.app.R
import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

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

/** Cancels the running cursor blink job and starts a new one. */
fun restartCursorBlink(state: CursorAnimationState): suspend CoroutineScope.() -> Boolean = {
    val oldJob = state.animationJob.getAndSet(null)
    val job = launch(block = cursorBlink(oldJob, state))
    state.animationJob.compareAndSet(null, job)
}

/** Splits a track's points into calendar days of [zone]. */
fun splitDays(points: List<GeoPoint>, zone: ZoneId): suspend CoroutineScope.() -> List<TrackDay> = {
    class Run(val day: Long, val range: IntRange)

    val runs = ArrayList<Run>()
    var nextDayStart = Long.MIN_VALUE
    var currentDay: Long? = null
    var runStart = 0
    for ((index, point) in points.withIndex()) {
        val time = point.time
        // Only fixes with a valid clock (after 2001-01-01 UTC) and accuracy can open a new day.
        if (time > 978307200000L && !(point.horizontalAccuracy < 0.0) &&
            (currentDay == null || time < currentDay || time >= nextDayStart)
        ) {
            // Reached only when a fix lies outside the current day's window, so the zone
            // conversion is not done for every point.
            val date = Instant.ofEpochMilli(time).atZone(zone).toLocalDate()
            val dayStart = date.atStartOfDay(zone).toInstant().toEpochMilli()
            if (currentDay == null || dayStart != currentDay) {
                if (currentDay != null) {
                    // Fixes that cannot open a day stay in the run of the day before them.
                    runs.add(Run(currentDay, runStart until index))
                }
                currentDay = dayStart
                nextDayStart = date.plusDays(1L).atStartOfDay(zone).toInstant().toEpochMilli()
                // Only the first day starts at index 0, so any fixes before the first valid one
                // belong to it; later days start at the fix that opened them.
                runStart = if (runs.isEmpty()) 0 else index
            }
        }
    }
    if (currentDay != null) {
        runs.add(Run(currentDay, runStart until points.size))
    }
    val firstDay = runs.minOfOrNull { it.day }
    if (firstDay == null) {
        emptyList()
    } else {
        val firstDate = Instant.ofEpochMilli(firstDay).atZone(zone).toLocalDate()
        // A sorted map puts days in date order and merges runs of the same day, for example when
        // the clock jumps back, so one day may hold several ranges.
        val byDay = sortedMapOf<Long, MutableList<IntRange>>()
        for (run in runs) {
            // Empty runs are dropped, so every day keeps at least one point.
            if (!run.range.isEmpty()) {
                byDay.getOrPut(run.day) { ArrayList() }.add(run.range)
            }
        }
        byDay.map { (day, ranges) ->
            val dayNumber =
                ChronoUnit.DAYS.between(firstDate, Instant.ofEpochMilli(day).atZone(zone).toLocalDate()).toInt() + 1
            // The coordinate comes from the first point of the day's earliest range, which may be
            // a fix that could not open a day.
            TrackDay(day, dayNumber, ranges, points[ranges.first().first].coordinate, zone)
        }
    }
}

/** Whether the device has a decoder for the photo's video track; cached per photo. */
fun videoPlayable(context: Context, photo: TrackPhoto): suspend CoroutineScope.() -> Boolean = {
    val cache = VideoSupport.cache
    synchronized(cache) {
        // The lock makes concurrent callers wait, so each photo is probed at most once.
        cache.getOrPut(photo.id) {
            // Any failure counts as playable, and that result is cached as well.
            runCatching {
                val extractor = MediaExtractor()
                try {
                    extractor.setDataSource(context, photo.uri, null)
                    val format = (0 until extractor.trackCount)
                        .map { extractor.getTrackFormat(it) }
                        .firstOrNull { it.getString("mime")?.startsWith("video/") == true }
                    // A file with no video track is treated as playable.
                    if (format == null) {
                        true
                    } else {
                        val probe = MediaFormat.createVideoFormat(
                            format.getString("mime")!!,
                            format.getInteger("width"),
                            format.getInteger("height"),
                        )
                        MediaCodecList(MediaCodecList.REGULAR_CODECS).findDecoderForFormat(probe) != null
                    }
                } finally {
                    // Always released, even when reading the source or format throws.
                    extractor.release()
                }
            }.getOrDefault(true)
        }
    }
}

fun importInProgressToast(context: Context, importing: MutableState<Boolean>): suspend CoroutineScope.() -> Unit = {
    if (importing.value) {
        Toast.makeText(context, context.getString(R.string.import_in_progress), Toast.LENGTH_SHORT).show()
    }
}

/** Stops navigation when the navigated track is no longer in the list. */
fun stopNavigationIfTrackGone(
    navigator: TrackNavigator,
    tracks: MutableState<List<Track>>,
): suspend CoroutineScope.() -> Unit = {
    val trackId = navigator.trackId
    if (trackId != null) {
        if (tracks.value.none { it.id == trackId }) {
            navigator.stop()
        }
    }
}

/** Resumes a recording that was left unfinished. */
fun resumeOrphanedRecording(
    recorder: TrackRecorder,
    resumedTrack: MutableState<Track?>,
): suspend CoroutineScope.() -> Unit = {
    if (!recorder.isActive) {
        val track = recorder.orphanedTrack()
        if (track != null) {
            // Attaches the track only when nothing is active; resume runs either way.
            if (!recorder.isActive) {
                recorder.attach(track, true)
            }
            recorder.resume()
            resumedTrack.value = track
        }
    }
}

fun keepScreenOnWhileRecording(
    view: View,
    recorderState: MutableState<RecorderState>,
): suspend CoroutineScope.() -> Unit = {
    view.keepScreenOn = recorderState.value == RecorderState.RECORDING
}

fun loadTileCacheSize(context: Context, cacheSize: MutableLongState): suspend CoroutineScope.() -> Unit = {
    cacheSize.longValue = tileCacheSize(context)
}

fun showOfflineRoute(points: List<GeoPoint>?, controller: MapController): suspend CoroutineScope.() -> Unit = {
    if (points != null) {
        val line = TrackLine()
        for (point in points) {
            line.append(point)
        }
        // This replaces every overlay on the map with the route.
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
        // Fixes with negative accuracy are skipped.
        if (point.horizontalAccuracy < 0.0) continue
        val time = point.time
        // Ignore fixes without a valid clock (before 2001-01-01 UTC).
        if (time <= 978307200000L) continue
        val dayStart = startOfDay(time, zone)
        val last = days.size - 1
        // Only the newest entry is extended; if a day comes back after another day, it gets a new
        // entry. The last coordinate stays null while a day has one fix.
        if (last >= 0 && days[last].first == dayStart) {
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
        // An empty list sets the index to -1.
        selectedIndex.intValue = value.size - 1
    }
}

fun showWaypoint(controller: MapController, waypoint: Waypoint): suspend CoroutineScope.() -> Unit = {
    controller.waypointPins = listOf(WaypointPin(waypoint.id, waypoint.coordinate, Tok.waypoint, false, false))
    controller.applyWaypoints()
}
