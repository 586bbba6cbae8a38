/*
 * Describes a named coordinate with optional elevation, time and note, tied to a track when
 * trackId is non-null.
 */
package com.braderio.trailog.model

data class Waypoint(
    val id: Long = 0,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val elevation: Double?,
    val time: Long?,
    val note: String? = null,
    val symbol: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val importedFrom: String? = null,
    val trackId: Long?,
    val address: String? = null
) {
    /**
     * Built anew on each access rather than stored.
     */
    val coordinate get() = LatLon(latitude, longitude)
}
