package com.braderio.trailog.geo

import com.braderio.trailog.model.LatLon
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
)
