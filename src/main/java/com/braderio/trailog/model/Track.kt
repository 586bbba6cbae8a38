/*
 * Carries a track's stored summary figures and derives average speed and a display zone from them.
 */
package com.braderio.trailog.model

import java.time.ZoneId

data class Track(
    val id: Long,
    val name: String,
    val startDate: Long,
    val endDate: Long?,
    val isFinished: Boolean,
    val distance: Double,
    val movingTime: Double,
    val maxSpeed: Double,
    val ascent: Double,
    val descent: Double,
    val minAltitude: Double?,
    val maxAltitude: Double?,
    val placeName: String?,
    val importedFrom: String?,
    val routePlaces: String?,
    val routePlacesVersion: Int,
    val pointCount: Int,
    val deletedAt: Long?,
    val timeZoneId: String?
) {
    /**
     * A moving time of zero or less yields 0.0 instead of dividing.
     */
    val averageSpeed: Double get() = if (movingTime > 0) distance / movingTime else 0.0
    /**
     * A null or invalid zone id falls back to the system default zone.
     */
    val zone: ZoneId get() = timeZoneId?.let { runCatching { ZoneId.of(it) }.getOrNull() } ?: ZoneId.systemDefault()
}
