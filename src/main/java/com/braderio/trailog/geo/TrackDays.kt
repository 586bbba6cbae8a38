package com.braderio.trailog.geo

import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Track
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Day counting for one [Track].
 */
object TrackDays {
    /**
     * The trail's days. Empty below two points, or when the trail covers no more than one day.
     */
    suspend fun days(track: Track, points: List<TrailPoint>): List<Trail.Day> {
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
        val days = withContext(Dispatchers.Default) { line(points, zone) }
        // A single day counts as no split, so a trail within one day yields an empty list rather
        // than a one-element list, matching the documented contract.
        return days.takeIf { it.size > 1 } ?: emptyList()
    }

    private data class Run(val day: Long, val range: IntRange)
}
