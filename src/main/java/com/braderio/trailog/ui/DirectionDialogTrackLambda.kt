package com.braderio.trailog.ui

import com.braderio.trailog.app.AppServices
import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Track
import kotlin.Pair

/** First and last recorded coordinates of the track, or null when it has no points. */
suspend fun Track.endpoints(): Pair<LatLon, LatLon>? {
    // All points are loaded even though only the two ends are read.
    val pts = AppServices.store.points(id)
    // Returning null here avoids first() throwing on an empty list.
    if (pts.isEmpty()) return null
    return pts.first().coordinate to pts.last().coordinate
}

/** All recorded points of the track. */
suspend fun Track.loadPoints(): ArrayList<GeoPoint> = AppServices.store.points(id)
