package com.braderio.trailog.geo

/**
 * Maps a country and coordinate to a time zone, for countries that span more than one zone.
 */
object ZoneTable {
    /** A reference point in a country and the id of the time zone it lies in. */
    class Row(
        val country: String,
        val latitude: Double,
        val longitude: Double,
        val zone: String,
    )
}
