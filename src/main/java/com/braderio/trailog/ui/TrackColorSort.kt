package com.braderio.trailog.ui

import com.braderio.trailog.location.SatelliteInfo
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.Waypoint

/**
 * Earliest start first; tracks with equal start dates keep their input order.
 */
internal fun Iterable<Track>.sortedByStart(): List<Track> =
    sortedBy { it.startDate }

// Strongest signal first
internal fun Iterable<SatelliteInfo>.sortedByStrength(): List<SatelliteInfo> =
    sortedByDescending { it.cn0 }

// Waypoints without a recorded time fall back to their creation time
internal fun Iterable<Waypoint>.sortedByTime(): List<Waypoint> =
    sortedBy { it.time ?: it.createdAt }
