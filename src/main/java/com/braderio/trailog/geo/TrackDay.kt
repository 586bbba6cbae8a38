package com.braderio.trailog.geo

import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Track
import java.time.ZoneId

/**
 * One day of a track: the day, its number counted from the first one, its ranges,
 * where it starts and its time zone.
 */
data class TrackDay(
    val day: Long,
    val number: Int,
    val ranges: List<IntRange>,
    val start: LatLon,
    val zone: ZoneId,
) {
    companion object {
        /** The days of [track] over its [points]; see [TrackDays.days]. */
        suspend fun split(track: Track, points: List<GeoPoint>): List<TrackDay> = TrackDays.days(track, points)
    }
}
