/*
 * Holds a named place on a route with coordinates, a time value and an optional stay.
 */
package com.braderio.trailog.geo

data class RoutePlace(
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val time: Long,
    val stay: Double?,
)
