package com.braderio.trailog.model

/** A position in degrees, latitude first. */
data class LatLon(@JvmField val latitude: Double, @JvmField val longitude: Double)
