package com.braderio.trailog.ui

import com.braderio.trailog.model.GeoPoint

import kotlinx.coroutines.CoroutineScope

/** Downsamples the given list to at most 400 entries. */
internal fun trackCardCoords(points: List<*>): suspend CoroutineScope.() -> Any? = {
    ChartsKt.downsampled(points, 400)
}

/** Maps the points to their coordinates and downsamples them to at most 400 entries. */
internal fun trackCardPoints(points: List<GeoPoint>): suspend CoroutineScope.() -> Any? = {
    ChartsKt.downsampled(points.map { it.coordinate }, 400)
}
