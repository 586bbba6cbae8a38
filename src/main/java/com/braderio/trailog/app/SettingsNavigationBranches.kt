// Left out of the build: the context-free form of Settings, dropped when Settings got its real
// field types and AppServices.navigation was pointed at AppNavigation (the class this form is
// merged from; AppNavigation holds the same state and actions by name). Kept here as it was in
// Settings.kt, fields typed Any; it does not compile as it stands.
package com.braderio.trailog.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList

// ---- Settings: class comment, second line ----
/*
 * Without a context the same fields hold in-memory Compose state instead.
*/

// ---- Settings: the no-argument constructor and the members that read its Compose state ----
/*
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

    // bool (built, in Settings.kt) carried this note on its prefs cast:
        // Only valid on an instance built with a context; the no-argument constructor stores
        // Compose state in prefs, so this cast would throw there.

    @Suppress("UNCHECKED_CAST")
    fun getEditingNewWaypointId(): Long? = (waypointSort as MutableState<Long?>).value

    @Suppress("UNCHECKED_CAST")
    fun getFocusedTrackId(): Long? = (mapSource as MutableState<Long?>).value

    @Suppress("UNCHECKED_CAST")
    fun getLoadedTrackIds(): SnapshotStateList<Long> = vectorTheme as SnapshotStateList<Long>

    @Suppress("UNCHECKED_CAST")
    fun getNamingRecording(): Boolean = (photoMatch as MutableState<Boolean>).value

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
*/
