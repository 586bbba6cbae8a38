package com.braderio.trailog.ui

import com.braderio.trailog.model.GeoPoint

import kotlinx.coroutines.CoroutineScope

/** At most [max] entries spread evenly over the list, first and last kept; a short list is returned as is. */
fun <T> List<T>.downsampled(max: Int): List<T> =
    if (size <= max || max < 2) this else List(max) { this[(it.toLong() * (size - 1) / (max - 1)).toInt()] }

/** Downsamples the given list to at most 400 entries. */
internal fun trackCardCoords(points: List<*>): suspend CoroutineScope.() -> Any? = {
    points.downsampled(400)
}

/** Maps the points to their coordinates and downsamples them to at most 400 entries. */
internal fun trackCardPoints(points: List<GeoPoint>): suspend CoroutineScope.() -> Any? = {
    points.map { it.coordinate }.downsampled(400)
}
