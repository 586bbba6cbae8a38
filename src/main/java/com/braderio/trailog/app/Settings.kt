/*
 * Loads each user preference once, when a Settings is built, from the private "settings"
 * SharedPreferences, and wraps each in a Pref holding its key, its parsed starting value and a
 * numbered SettingsLambda0. Enum-backed choices are parsed by matching the stored string against
 * each entry's raw value, and each setting has its own fallback. Units are exposed twice:
 * unitsChoice holds the nullable stored choice, while units holds a UnitsPreference whose
 * StateFlow carries the effective system. Boolean settings go through bool, which reads the prefs
 * field, so prefs must be assigned before the first bool call.
 */
package com.braderio.trailog.app

import android.content.Context
import android.content.SharedPreferences
import com.braderio.trailog.map.MapAppearance
import com.braderio.trailog.map.MapSource
import com.braderio.trailog.map.VectorTheme
import com.braderio.trailog.photos.PhotoMatch
import com.braderio.trailog.util.CoordinateFormat
import com.braderio.trailog.util.UnitSystem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * User-settable preferences, each persisted in the "settings" shared preferences.
 */
class Settings {
    @JvmField val prefs: SharedPreferences
    @JvmField val mapSource: Pref<MapSource>
    @JvmField val mapAppearance: Pref<MapAppearance>
    @JvmField val vectorTheme: Pref<String>
    @JvmField val unitsChoice: Pref<UnitSystem?>
    @JvmField val coordinateFormat: Pref<CoordinateFormat>
    @JvmField val autoPause: Pref<Boolean>
    @JvmField val navigationVoice: Pref<Boolean>
    @JvmField val showSavedTracks: Pref<Boolean>
    @JvmField val showWaypoints: Pref<Boolean>
    @JvmField val offlineWifiOnly: Pref<Boolean>
    @JvmField val photosOnMap: Pref<Boolean>
    @JvmField val photoMatch: Pref<PhotoMatch>
    @JvmField val helpImprove: Pref<Boolean>
    @JvmField val trackSort: Pref<String>
    @JvmField val waypointSort: Pref<String>
    @JvmField val units: UnitsPreference
    /** The id of a user theme shown instead of the vector theme; picking a vector theme clears it. */
    @JvmField var activeUtId: String? = null

    constructor(context: Context) {
        // MODE_PRIVATE makes the file readable only by this app.
        val sharedPrefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
        prefs = sharedPrefs

        mapSource = Pref(
            sharedPrefs, "mapSource",
            MapSource.withId(sharedPrefs.getString("mapSource", null)),
            SettingsLambda0(0)
        )
        mapAppearance = Pref(
            sharedPrefs, "mapAppearance",
            MapAppearance.from(sharedPrefs.getString("mapAppearance", null)),
            SettingsLambda0(1)
        )
        vectorTheme = Pref(
            sharedPrefs, "mapVectorTheme",
            VectorTheme.from(sharedPrefs.getString("mapVectorTheme", null)).id,
            SettingsLambda0(2)
        )

        // No stored choice (or an unknown one) means "follow the system units".
        val rawUnits = sharedPrefs.getString("units", null)
        // A stored string that matches no entry's raw value also gives null, so it is treated the
        // same as no choice at all.
        val system = if (rawUnits != null) UnitSystem.entries.firstOrNull { it.raw == rawUnits } else null
        val unitsPref = Pref(sharedPrefs, "units", system, SettingsLambda0(3))
        unitsChoice = unitsPref

        // Effective units: the stored choice, or the system's when none is stored.
        // Seeds the effective units from the stored choice at construction; a null stored choice
        // resolves to UnitSystem.system.
        val unitsFlow = MutableStateFlow(unitsPref.value ?: UnitSystem.system)
        units = UnitsPreference(unitsPref, unitsFlow, unitsFlow.asStateFlow())

        val rawFormat = sharedPrefs.getString("coordinateFormat", CoordinateFormat.DMS.raw)
        // The two fallbacks differ. A missing key reads as DMS's raw value and so parses to DMS,
        // but a stored string that matches no entry parses to DECIMAL.
        val format = CoordinateFormat.entries.firstOrNull { it.raw == rawFormat } ?: CoordinateFormat.DECIMAL
        coordinateFormat = Pref(sharedPrefs, "coordinateFormat", format, SettingsLambda0(4))

        // Some keys differ from their field names: showSavedTracks uses "showAllSavedTracks" and
        // photosOnMap uses "photosOnTracks". Renaming a key would stop the stored values from
        // being read.
        autoPause = bool("autoPause", true)
        navigationVoice = bool("navigationVoice", false)
        showSavedTracks = bool("showAllSavedTracks", false)
        showWaypoints = bool("showWaypoints", true)
        offlineWifiOnly = bool("offlineWifiOnly", true)
        photosOnMap = bool("photosOnTracks", true)

        val rawMatch = sharedPrefs.getString("photosMatch", null)
        // When no entry's raw value equals the stored string, NEAR500 is used.
        val match = PhotoMatch.entries.firstOrNull { it.raw == rawMatch } ?: PhotoMatch.NEAR500
        photoMatch = Pref(sharedPrefs, "photosMatch", match, SettingsLambda0(5))

        helpImprove = bool("helpImprove", true)

        // getString returns a nullable String, so the elvis operator keeps the Pref typed as a
        // non-null String.
        val storedTrackSort = sharedPrefs.getString("trackSort", "RECENT") ?: "RECENT"
        trackSort = Pref(sharedPrefs, "trackSort", storedTrackSort, SettingsLambda0(6))

        val storedWaypointSort = sharedPrefs.getString("waypointSort", "RECENT") ?: "RECENT"
        waypointSort = Pref(sharedPrefs, "waypointSort", storedWaypointSort, SettingsLambda0(7))
    }

    /** A boolean preference stored under [key], falling back to [defaultValue]. */
    fun bool(key: String, defaultValue: Boolean): Pref<Boolean> {
        // This reads the prefs field, so it is only valid once the constructor has assigned prefs,
        // as it has by the first bool call.
        val sharedPrefs = prefs
        return Pref(sharedPrefs, key, sharedPrefs.getBoolean(key, defaultValue), SettingsLambda0(8))
    }

    /**
     * These getters return the same Pref instances as the public fields.
     */
    fun getPhotosOnMap(): Pref<Boolean> = photosOnMap

    fun getShowSavedTracks(): Pref<Boolean> = showSavedTracks

    fun getShowWaypoints(): Pref<Boolean> = showWaypoints
}
