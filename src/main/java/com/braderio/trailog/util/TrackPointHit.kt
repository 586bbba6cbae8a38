/*
 * Immutable record of one track point, with its track name, id, index, distances and optional
 * speed.
 */
package com.braderio.trailog.util

import com.braderio.trailog.model.GeoPoint

data class TrackPointHit(
    val trackName: String,
    val trackId: Long?,
    val point: GeoPoint,
    val index: Int,
    val distanceFromStart: Double,
    val speed: Double?,
    val tapDistance: Double
)
