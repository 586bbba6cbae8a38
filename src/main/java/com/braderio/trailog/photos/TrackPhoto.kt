package com.braderio.trailog.photos

import android.net.Uri
import com.braderio.trailog.model.LatLon

/**
 * A gallery photo or video placed on a track (or near a point).
 * [located]: [coordinate] is the item's own GPS; otherwise its interpolated spot on the track.
 * [distance]: metres along the track, or from the point for nearby items.
 * [trackSeconds]: seconds since the track's start at capture; -1 for nearby items.
 * [videoDuration]: seconds; null for a photo.
 */
data class TrackPhoto(
    @JvmField val id: Long,
    @JvmField val uri: Uri,
    @JvmField val date: Long,
    @JvmField val coordinate: LatLon,
    @JvmField val located: Boolean,
    @JvmField val distance: Double,
    @JvmField val altitude: Double?,
    @JvmField val trackSeconds: Double,
    @JvmField val videoDuration: Double?,
    @JvmField val width: Int,
    @JvmField val height: Int,
)
