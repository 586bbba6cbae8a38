package com.braderio.trailog.app

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.braderio.trailog.map.MapAppearance
import com.braderio.trailog.map.MapSource
import com.braderio.trailog.map.VectorTheme
import com.braderio.trailog.photos.PhotoMatch
import com.braderio.trailog.util.CoordinateFormat
import com.braderio.trailog.util.UnitSystem
import kotlin.text.MatcherMatchResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.Request

/**
 * User-settable preferences, each persisted in the "settings" shared preferences.
 * Without a context the same fields hold in-memory Compose state instead.
 */
class Settings {
    @JvmField val prefs: Any
    @JvmField val mapSource: Any
    @JvmField val mapAppearance: Any
    @JvmField val vectorTheme: Any
    @JvmField val unitsChoice: Any
    @JvmField val coordinateFormat: Any
    @JvmField val autoPause: Any
    @JvmField val navigationVoice: Any
    @JvmField val showSavedTracks: Any
    @JvmField val showWaypoints: Any
    @JvmField val offlineWifiOnly: Any
    @JvmField val photosOnMap: Any
    @JvmField val photoMatch: Any
    @JvmField val helpImprove: Any
    @JvmField val trackSort: Any
    @JvmField val waypointSort: Any
    @JvmField val units: Any

    constructor(context: Context) {
        val sharedPrefs = context.getSharedPreferences("settings", 0)
        prefs = sharedPrefs

        mapSource = Request.Builder(
            sharedPrefs, "mapSource",
            MapSource.withId(sharedPrefs.getString("mapSource", null)),
            SettingsLambda0(0)
        )
        mapAppearance = Request.Builder(
            sharedPrefs, "mapAppearance",
            MapAppearance.from(sharedPrefs.getString("mapAppearance", null)),
            SettingsLambda0(1)
        )
        vectorTheme = Request.Builder(
            sharedPrefs, "mapVectorTheme",
            VectorTheme.from(sharedPrefs.getString("mapVectorTheme", null)).id,
            SettingsLambda0(2)
        )

        // No stored choice (or an unknown one) means "follow the system units".
        val rawUnits = sharedPrefs.getString("units", null)
        // An unknown stored string also yields null here, so it is treated the same as no stored
        // choice.
        val system = if (rawUnits != null) UnitSystem.entries.firstOrNull { it.raw == rawUnits } else null
        val unitsPref = Request.Builder(sharedPrefs, "units", system, SettingsLambda0(3))
        unitsChoice = unitsPref

        // Effective units: the stored choice, or the system's when none is stored.
        val result = MatcherMatchResult()
        result.matcher = unitsPref
        // Seeds the effective units from the stored choice at construction; a null stored choice
        // resolves to UnitSystem.system.
        val storedUnits = (unitsPref.body as MutableStateFlow<*>).value as UnitSystem?
        val unitsFlow = MutableStateFlow(storedUnits ?: UnitSystem.system)
        result.input = unitsFlow
        result.groupValues_ = unitsFlow.asStateFlow()
        units = result

        val rawFormat = sharedPrefs.getString("coordinateFormat", CoordinateFormat.DMS.raw)
        // The stored default is DMS when the key is absent, but an unrecognised stored value falls
        // back to DECIMAL instead.
        val format = CoordinateFormat.entries.firstOrNull { it.raw == rawFormat } ?: CoordinateFormat.DECIMAL
        coordinateFormat = Request.Builder(sharedPrefs, "coordinateFormat", format, SettingsLambda0(4))

        autoPause = bool("autoPause", true)
        navigationVoice = bool("navigationVoice", false)
        showSavedTracks = bool("showAllSavedTracks", false)
        showWaypoints = bool("showWaypoints", true)
        offlineWifiOnly = bool("offlineWifiOnly", true)
        photosOnMap = bool("photosOnTracks", true)

        val rawMatch = sharedPrefs.getString("photosMatch", null)
        // A missing or unrecognised stored value both resolve to NEAR500.
        val match = PhotoMatch.entries.firstOrNull { it.raw == rawMatch } ?: PhotoMatch.NEAR500
        photoMatch = Request.Builder(sharedPrefs, "photosMatch", match, SettingsLambda0(5))

        helpImprove = bool("helpImprove", true)

        // getString can still return null if the key was stored as null, so the elvis keeps
        // "RECENT" as the value in every case.
        val storedTrackSort = sharedPrefs.getString("trackSort", "RECENT") ?: "RECENT"
        trackSort = Request.Builder(sharedPrefs, "trackSort", storedTrackSort, SettingsLambda0(6))

        val storedWaypointSort = sharedPrefs.getString("waypointSort", "RECENT") ?: "RECENT"
        waypointSort = Request.Builder(sharedPrefs, "waypointSort", storedWaypointSort, SettingsLambda0(7))
    }

    /**
     * In this form every field holds Compose state rather than preferences, so the Request.Builder
     * getters and bool must not be called on it.
     */
    constructor() {
        prefs = mutableStateOf(LibrarySection.TRACKS)
        mapSource = mutableStateOf<Long?>(null)
        mapAppearance = mutableIntStateOf(0)
        vectorTheme = SnapshotStateList<Long>()
        unitsChoice = SnapshotStateList<Long>()
        coordinateFormat = mutableIntStateOf(0)
        autoPause = mutableStateOf(false)
        navigationVoice = mutableStateOf<Any?>(null)
        showSavedTracks = mutableStateOf<Long?>(null)
        showWaypoints = mutableIntStateOf(0)
        offlineWifiOnly = mutableStateOf<Any?>(null)
        photosOnMap = mutableStateOf<Any?>(null)
        photoMatch = mutableStateOf(false)
        helpImprove = mutableStateOf<Pair<Long, Long>?>(null)
        trackSort = mutableStateOf<Long?>(null)
        waypointSort = mutableStateOf<Long?>(null)
        units = mutableStateOf<Any?>(null)
    }

    /** A boolean preference stored under [key], falling back to [defaultValue]. */
    fun bool(key: String, defaultValue: Boolean): Request.Builder {
        // Only valid on an instance built with a context; the no-argument constructor stores
        // Compose state in prefs, so this cast would throw there.
        val sharedPrefs = prefs as SharedPreferences
        return Request.Builder(sharedPrefs, key, sharedPrefs.getBoolean(key, defaultValue), SettingsLambda0(8))
    }

    @Suppress("UNCHECKED_CAST")
    fun getEditingNewWaypointId(): Long? = (waypointSort as MutableState<Long?>).value

    @Suppress("UNCHECKED_CAST")
    fun getFocusedTrackId(): Long? = (mapSource as MutableState<Long?>).value

    @Suppress("UNCHECKED_CAST")
    fun getLoadedTrackIds(): SnapshotStateList<Long> = vectorTheme as SnapshotStateList<Long>

    @Suppress("UNCHECKED_CAST")
    fun getNamingRecording(): Boolean = (photoMatch as MutableState<Boolean>).value

    fun getPhotosOnMap(): Request.Builder = photosOnMap as Request.Builder

    fun getShowSavedTracks(): Request.Builder = showSavedTracks as Request.Builder

    fun getShowWaypoints(): Request.Builder = showWaypoints as Request.Builder

    /** Adds [id] to the loaded track ids and removes it from the other id list. */
    @Suppress("UNCHECKED_CAST")
    fun load(id: Long) {
        val loaded = vectorTheme as SnapshotStateList<Long>
        // The contains check keeps each id in the loaded list at most once, even when a track is
        // shown repeatedly.
        if (!loaded.contains(id)) loaded.add(id)
        (unitsChoice as SnapshotStateList<Long>).remove(id)
    }

    @Suppress("UNCHECKED_CAST")
    fun setEditingNewWaypointId(id: Long?) {
        (waypointSort as MutableState<Long?>).value = id
    }

    @Suppress("UNCHECKED_CAST")
    fun setFinishedTrackId(id: Long?) {
        (trackSort as MutableState<Long?>).value = id
    }

    @Suppress("UNCHECKED_CAST")
    fun setFocusedWaypointId(id: Long?) {
        (showSavedTracks as MutableState<Long?>).value = id
    }

    @Suppress("UNCHECKED_CAST")
    fun setShowLibrary(show: Boolean) {
        (autoPause as MutableState<Boolean>).value = show
    }

    /** Loads the track, focuses it, bumps the focus counter and closes the library. */
    @Suppress("UNCHECKED_CAST")
    fun showOnMap(id: Long) {
        // Loading first ensures the track is in the loaded list before it becomes the focused one.
        load(id)
        (mapSource as MutableState<Long?>).value = id
        val revision = mapAppearance as MutableIntState
        // The counter changes even when the same id is focused again, so observers see a new value
        // each time.
        revision.intValue = revision.intValue + 1
        setShowLibrary(false)
        (offlineWifiOnly as MutableState<Any?>).value = null
    }

    /** Show one photo's spot on its track, carrying both ids so the map can focus it. */
    @Suppress("UNCHECKED_CAST")
    fun showPhotoOnMap(id: Long, max: Long) {
        load(id)
        (mapSource as MutableState<Long?>).value = id
        (helpImprove as MutableState<Pair<Long, Long>?>).value = id to max
        setShowLibrary(false)
        (offlineWifiOnly as MutableState<Any?>).value = null
    }

    /** Open a waypoint from the library on the map: load its track if any, focus it and close the library. */
    fun showWaypointOnMap(id: Long, trackId: Long?) {
        // The counter is bumped after the focused id is set, so a reader reacting to the counter
        // sees the new id.
        val focusCounter = showWaypoints as MutableIntState
        // A waypoint without a track is focused without loading anything.
        if (trackId != null) load(trackId)
        // Focusing the same waypoint twice leaves the id unchanged, so the counter bump below is
        // what signals the repeat.
        setFocusedWaypointId(id)
        focusCounter.intValue = focusCounter.intValue + 1
        setShowLibrary(false)
    }
}
