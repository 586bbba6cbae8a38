package com.braderio.trailog.geo

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Build
import com.braderio.trailog.BuildConfig
import com.braderio.trailog.model.LatLon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.OkHttpClient
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/** Reverse geocoding: turns a coordinate into administrative areas, an optional POI and a street. */
object ReverseGeocoder {

    /**
     * Must be set before platform or anything calling it runs; reading it earlier throws.
     */
    lateinit var appContext: Context
    lateinit var userAgent: String
    internal val http = OkHttpClient.Builder().callTimeout(15, TimeUnit.SECONDS).build()

    /** Called once from the application: keeps its context and the User-Agent for web lookups. */
    fun init(context: Context) {
        appContext = context.applicationContext
        userAgent = "Trailog/${BuildConfig.VERSION_NAME} (Android; personal GPS track recorder)"
    }

    sealed interface Outcome {
        data class Found(val place: PlaceInfo) : Outcome
        data object NoResult : Outcome
        data object Failed : Outcome
    }

    // MARK: - Public API

    /** A coarse coordinate like "33.29°N, 44.37°E" — a readable fallback for a place name. */
    fun coarseCoordinate(location: LatLon): String {
        val lat = location.latitude
        val lon = location.longitude
        // US locale keeps the '.' decimal separator regardless of the device's locale.
        return String.format(
            Locale.US, "%.2f°%s, %.2f°%s",
            abs(lat), if (lat >= 0) "N" else "S",
            abs(lon), if (lon >= 0) "E" else "W",
        )
    }

    /** Long-form address — admin areas (or the country) followed by POI and street. */
    suspend fun address(location: LatLon): String? {
        val p = (lookup(location) as? Outcome.Found)?.place ?: return null
        // Admin areas run from largest to smallest; the country is used only when all three are
        // null.
        val admin = listOfNotNull(p.region, p.city, p.district).joinToString(", ").ifEmpty { null }
            ?: p.country
        val parts = mutableListOf<String>()
        if (admin != null) parts.add(admin)
        for (extra in listOf(p.poi, p.street)) {
            // POI or street text equal to an earlier part is skipped, so a POI matching the street
            // appears once.
            if (extra != null && extra !in parts) parts.add(extra)
        }
        // Null when the place has no admin areas, country, POI or street.
        if (parts.isEmpty()) return null
        return parts.joinToString(" · ")
    }

    suspend fun lookup(location: LatLon): Outcome {
        val lang = PlaceLanguage.current

        val outcome = lookup(location, lang)
        if (outcome !is Outcome.Found) return outcome
        val place = outcome.place

        // Chinese text follows the chosen script: Traditional converts the result
        // (no new lookup); a non-Chinese, non-Japanese language re-queries in
        // English and strips any remaining Chinese characters.
        if (lang == "zh-Hant") {
            return Outcome.Found(PlaceInfo(
                place.country?.let(PlaceLanguage::toTraditional),
                place.region?.let(PlaceLanguage::toTraditional),
                place.city?.let(PlaceLanguage::toTraditional),
                place.district?.let(PlaceLanguage::toTraditional),
                place.poi?.let(PlaceLanguage::toTraditional),
                place.street?.let(PlaceLanguage::toTraditional),
                place.countryCode))
        }
        // Japanese is exempt because Han characters are normal in Japanese names.
        if (!lang.startsWith("zh") && lang != "ja") {
            val anyChinese = listOf(place.country, place.region, place.city, place.district, place.poi, place.street)
                .any { s -> s != null && s.any { it.script() == Character.UnicodeScript.HAN } }
            if (anyChinese) {
                // Re-querying in English goes through the full chain again; if that finds nothing,
                // the original result is still stripped of Chinese characters.
                val english = lookup(location, "en")
                val p = (english as? Outcome.Found)?.place ?: place
                return withoutChinese(p)
            }
        }
        return outcome
    }

    /** PlaceInfo with all Chinese characters removed from every part. */
    private fun withoutChinese(p: PlaceInfo) = Outcome.Found(PlaceInfo(
        PlaceInfo.withoutChinese(p.country), PlaceInfo.withoutChinese(p.region),
        PlaceInfo.withoutChinese(p.city), PlaceInfo.withoutChinese(p.district),
        PlaceInfo.withoutChinese(p.poi), PlaceInfo.withoutChinese(p.street),
        p.countryCode,
    ))

    private fun Char.script() = Character.UnicodeScript.of(code)

    /** A single display string for the coordinate — falls back to a coarse coordinate. */
    suspend fun placeName(location: LatLon): String? = when (val r = lookup(location)) {
        is Outcome.Found -> r.place.short ?: coarseCoordinate(location)
        is Outcome.NoResult -> coarseCoordinate(location)
        is Outcome.Failed -> null
    }

    // MARK: - Platform geocoder

    /** Device geocoder first; the import reverse-geocoder fills gaps and, for China in a
     *  non-Chinese, non-Japanese language, replaces the result when it finds one. The
     *  Chinese-script step is handled by the caller ([lookup]). */
    suspend fun lookup(location: LatLon, language: String): Outcome {
        val device = platform(location, language)
        // When the device geocoder finds nothing or fails, the import reverse-geocoder's outcome,
        // including its NoResult or Failed, is returned as is.
        if (device !is Outcome.Found) return withContext(Dispatchers.IO) { ImportReverseGeocoder.lookup(location, language) }
        // Outside China, or when the language is Chinese or Japanese, the device result stands.
        if (device.place.countryCode != "CN" || language.startsWith("zh") || language == "ja") return device
        val web = withContext(Dispatchers.IO) { ImportReverseGeocoder.lookup(location, language) }
        // Keeps the device result when the import lookup finds nothing.
        return if (web is Outcome.Found) web else device
    }

    suspend fun platform(location: LatLon, language: String): Outcome {
        // No geocoder on the device counts as Failed, not NoResult.
        if (!Geocoder.isPresent()) return Outcome.Failed
        // The language tag picks the locale the geocoder answers in.
        val geocoder = Geocoder(appContext, Locale.forLanguageTag(language))
        // A timeout of 10 s maps to Failed rather than NoResult, so placeName returns null instead
        // of a coarse coordinate.
        val addresses = withTimeoutOrNull(10_000) { ensureAddresses(geocoder, location) } ?: return Outcome.Failed
        val a = addresses.firstOrNull() ?: return Outcome.NoResult

        // The number and street are joined with a space only when either holds a character in
        // 'A'..'z', so Latin names read "Main St 12" while CJK names run together with no
        // separator.
        val street = listOfNotNull(a.thoroughfare, a.subThoroughfare).joinToString(
            separator = if (listOfNotNull(a.thoroughfare, a.subThoroughfare).any { p -> p.any { c -> c in 'A'..'z' } }) " " else ""
        ).replace("[（(][^)）]*[)）]".toRegex(), "").trim { it in "·•-— " || it.isWhitespace() }
        val place = PlaceInfo(
            country = a.countryName,
            region = a.adminArea,
            city = a.locality ?: a.subAdminArea,
            district = a.subLocality,
            // Usually the business/landmark name; skip the street name or number,
            // all-digit codes, and names longer than 16 characters.
            poi = a.featureName?.takeIf { it != a.subThoroughfare && it != a.thoroughfare && it.length <= 16 && !it.all(Char::isDigit) },
            street = street.ifEmpty { null },
            countryCode = a.countryCode?.uppercase(Locale.ROOT),
        )
        return Outcome.Found(place)
    }

    // MARK: - Helpers

    /** Uses the async geocoder API on Android 13+, the blocking one before; an error gives null. */
    private suspend fun ensureAddresses(geocoder: Geocoder, location: LatLon): List<Address>? =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) withContext(Dispatchers.IO) {
            try {
                @Suppress("DEPRECATION")
                geocoder.getFromLocation(location.latitude, location.longitude, 1)
            } catch (e: Exception) {
                null
            }
        } else suspendCancellableCoroutine { cont ->
            geocoder.getFromLocation(location.latitude, location.longitude, 1, ReverseGeocoderPlatformList111(cont))
        }
}
