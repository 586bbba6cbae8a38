package com.braderio.trailog.geo

import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Track
import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Day counting for one [Track].
 */
object TrackDays {
    /**
     * The trail's days. Empty below two points, or when the trail covers no more than one day.
     */
    suspend fun days(track: Track, points: List<GeoPoint>): List<TrackDay> {
        // Fewer than two points cannot span days, so the zone lookup below is skipped entirely.
        if (points.size < 2) return emptyList()

        // Only the first place decides the zone; later places along the route are ignored.
        val first = RoutePlaceFinder.places(track)?.firstOrNull()?.let {
            LatLon(it.latitude, it.longitude)
        }
        val zone = when {
            // A track's own clock wins when it has one.
            track.timeZoneId != null -> track.zone
            // Without a place to look up, fall back to the device's zone.
            first == null -> ZoneId.systemDefault()
            else -> TripTimeZone.at(first)
        }

        // Heavy work off the main thread.
        val days = withContext(Dispatchers.Default, splitDays(points, zone))
        // A single day counts as no split, so a trail within one day yields an empty list rather
        // than a one-element list, matching the documented contract.
        return days.takeIf { it.size > 1 } ?: emptyList()
    }

    private data class Run(val day: Long, val range: IntRange)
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
