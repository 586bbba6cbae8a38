package com.braderio.trailog.geo

import com.braderio.trailog.model.LatLon

import java.time.ZoneId
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Resolves the time zone at a trip coordinate from its reverse-geocoded
 * country, caching found zones per rounded coordinate.
 */
object TripTimeZone {
    /** Zones already resolved, keyed by [key]. */
    val cache = ConcurrentHashMap<String, ZoneId>()

    /** Cache key: the coordinate rounded to two decimals. */
    fun key(coordinate: LatLon) = String.format(Locale.US, "%.2f,%.2f", coordinate.latitude, coordinate.longitude)

    /** The cached answer, or `null` if not yet resolved. Never triggers geocoding. */
    fun cached(coordinate: LatLon): ZoneId? = cache[key(coordinate)]

    /**
     * The zone at [coordinate]: looked up in [ZoneTable] for the country that
     * [ReverseGeocoder] finds there, else the device's [ZoneId.systemDefault].
     * Only a looked-up zone is cached.
     */
    suspend fun at(coordinate: LatLon): ZoneId {
        // Rounding to two decimals shares one entry between coordinates about a kilometre apart.
        cache[key(coordinate)]?.let { return it }
        val result = ReverseGeocoder.lookup(coordinate)
        val place = (result as? ReverseGeocoder.Outcome.Found)?.place
        // A missing place or an unknown country falls back to the device zone, which is not
        // cached, so the next call geocodes again.
        val zone = place?.let { ZoneTable.zone(coordinate.latitude, coordinate.longitude, it.countryCode) }
            ?: return ZoneId.systemDefault()
        cache[key(coordinate)] = zone
        return zone
    }

    /**
     * As [at], but never returns the device-clock fallback: the zone is known
     * exactly or `null`.
     */
    suspend fun lookup(coordinate: LatLon): ZoneId? {
        cache[key(coordinate)]?.let { return it }
        val result = ReverseGeocoder.lookup(coordinate)
        // Any outcome other than Found yields null rather than the device zone.
        val place = (result as? ReverseGeocoder.Outcome.Found)?.place ?: return null
        return ZoneTable.zone(coordinate.latitude, coordinate.longitude, place.countryCode)
            ?.also { cache[key(coordinate)] = it }
    }
}
