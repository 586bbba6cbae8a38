package com.braderio.trailog.model

/** A position in degrees, latitude first. */
data class LatLon(val latitude: Double, val longitude: Double)
