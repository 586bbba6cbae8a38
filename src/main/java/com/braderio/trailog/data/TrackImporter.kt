/*
 * Holds Built, a parsed track turned into points and statistics. Its name, waypoints and source
 * are optional and default to null or empty.
 */
package com.braderio.trailog.data

import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.util.ParsedWaypoint

object TrackImporter {
    /** A parsed track as points with its stats, ready for [TrackStore.import]. */
    data class Built(
        val start: Long,
        val end: Long,
        val points: List<GeoPoint>,
        val distance: Double,
        val movingTime: Double,
        val maxSpeed: Double,
        val ascent: Double,
        val descent: Double,
        val minAltitude: Double?,
        val maxAltitude: Double?,
        val name: String? = null,
        val waypoints: List<ParsedWaypoint> = emptyList(),
        val source: String? = null,
    )
}
