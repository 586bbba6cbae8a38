package com.braderio.trailog.app

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.braderio.trailog.model.Track
import com.braderio.trailog.model.Waypoint

/**
 * App-level navigation and focus state shared by all tabs, so cross-cutting actions
 * (load / show-on-map) go through one named place.
 */
class AppNavigation {
    // Section shown in the library overlay.
    var librarySection by mutableStateOf(LibrarySection.TRACKS)
    // Id of the focused track on the map
    var focusedTrackId by mutableStateOf<Long?>(null)
    // Bumped (not an id) so re-choosing the same track still triggers a new focus
    var focusRequest by mutableIntStateOf(0)
    // Tracks loaded into the map. A loaded track can be hidden from the map,
    // so visibility is kept separate from loaded membership.
    val loadedTrackIds = mutableStateListOf<Long>()
    val hiddenTrackIds = mutableStateListOf<Long>()
    // Bumped to ask the map to cancel an in-progress stop
    var cancelStopRequest by mutableIntStateOf(0)
    // Library is shown as an overlay over the map
    var showLibrary by mutableStateOf(false)
    // Pending navigation request from another tab
    var navigationRequest by mutableStateOf<Any?>(null)
    // Waypoint focus is tracked separately from `focusedTrackId`
    var focusedWaypointId by mutableStateOf<Long?>(null)
    var waypointFocusRequest by mutableIntStateOf(0)
    var openTrackRequest by mutableStateOf<Long?>(null)
    var openWaypointRequest by mutableStateOf<Long?>(null)
    var namingRecording by mutableStateOf(false)
    // Track id and photo id of the photo to focus on the map
    var focusPhoto by mutableStateOf<Pair<Long, Long>?>(null)
    var finishedTrackId by mutableStateOf<Long?>(null)
    var editingNewWaypointId by mutableStateOf<Long?>(null)
    var savedNewWaypointId by mutableStateOf<Long?>(null)
    // Waypoint whose deletion waits for the user's confirmation (asked from its editor)
    var confirmDeleteWaypoint by mutableStateOf<Waypoint?>(null)

    /** Load a saved track into the map overlay (no centering) and make it visible. */
    fun load(trackId: Long) {
        // Guarded so a repeated load never adds a second copy of the id to the loaded list.
        if (trackId !in loadedTrackIds) loadedTrackIds += trackId
        // Loading always makes the track visible again, even if it was already loaded but hidden.
        hiddenTrackIds -= trackId
    }

    /** Load a saved track, focus it on the map and close the library. */
    fun showOnMap(trackId: Long) {
        load(trackId)
        focusedTrackId = trackId
        // Bumped after setting the id, so choosing the already focused track again still counts as
        // a new request.
        focusRequest++
        showLibrary = false
        // Any pending request to open a track is dropped once the track is shown on the map.
        openTrackRequest = null
    }

    /** Load the photo's track, focus the photo on the map and close the library. */
    fun showPhotoOnMap(trackId: Long, photoId: Long) {
        load(trackId)
        focusedTrackId = trackId
        // The photo is paired with its track id; focusRequest is not bumped here, so the photo
        // focus drives the map instead.
        focusPhoto = trackId to photoId
        showLibrary = false
        openTrackRequest = null
    }

    /** Ask the map to navigate along [track], from its end when [reversed], and close the library. */
    fun startNavigation(track: Track, reversed: Boolean) {
        // The map screen takes the request (track id, direction), starts the navigator and clears it.
        navigationRequest = track.id to reversed
        showLibrary = false
    }

    /** Focus a waypoint on the map, loading its track first when it has one. */
    fun showWaypointOnMap(waypointId: Long, trackId: Long?) {
        // A waypoint without a track is focused without loading anything.
        if (trackId != null) load(trackId)
        focusedWaypointId = waypointId
        // Bumped like focusRequest, so re-choosing the same waypoint focuses it again.
        waypointFocusRequest++
        showLibrary = false
    }
}
