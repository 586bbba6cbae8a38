package com.braderio.trailog.geo

import com.braderio.trailog.model.LatLon
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.json.JSONObject
import java.util.Locale

/**
 * The web reverse-geocoder (OpenStreetMap Nominatim) behind the device geocoder: it fills the
 * device's gaps and names places in China in other languages. Blocking; call it off the main thread.
 */
object ImportReverseGeocoder {
    private const val URL = "https://nominatim.openstreetmap.org/reverse"

    fun lookup(location: LatLon, language: String): ReverseGeocoder.Outcome {
        // Locale.US keeps the decimal point in a comma-decimal locale; six places is about 0.1 m.
        val url = URL.toHttpUrl().newBuilder()
            .addQueryParameter("format", "jsonv2")
            .addQueryParameter("lat", String.format(Locale.US, "%.6f", location.latitude))
            .addQueryParameter("lon", String.format(Locale.US, "%.6f", location.longitude))
            .addQueryParameter("accept-language", language)
            .build()
        val request = Request.Builder().url(url).header("User-Agent", ReverseGeocoder.userAgent).build()
        // No answer or an HTTP error is Failed; an answer without an address is NoResult.
        val json = runCatching {
            // Network errors, a null body and unparsable JSON all end as Failed through
            // runCatching.
            ReverseGeocoder.http.newCall(request).execute().use { if (it.isSuccessful) JSONObject(it.body!!.string()) else null }
        }.getOrNull() ?: return ReverseGeocoder.Outcome.Failed
        val a = json.optJSONObject("address") ?: return ReverseGeocoder.Outcome.NoResult
        // Returns the first non-empty value in key order. optString gives an empty string for a
        // missing key.
        fun part(vararg keys: String) = keys.firstNotNullOfOrNull { k -> a.optString(k).takeIf { it.isNotEmpty() } }
        val road = part("road", "pedestrian", "footway", "path")
        // Road, then number, e.g. "Main St 12". A number without a road gives "12"; neither gives
        // empty, which becomes null below.
        val street = listOfNotNull(road, part("house_number")).joinToString(" ")
        return ReverseGeocoder.Outcome.Found(PlaceInfo(
            country = part("country"),
            region = part("state", "province", "region"),
            city = part("city", "town", "village", "municipality", "county"),
            district = part("city_district", "district", "suburb", "borough"),
            // As with the device geocoder: a short name that is not the street.
            poi = json.optString("name").takeIf { it.isNotEmpty() && it != road && it.length <= 16 },
            street = street.ifEmpty { null },
            countryCode = part("country_code")?.uppercase(Locale.ROOT),
        ))
    }
}
