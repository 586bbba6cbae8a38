/*
 * Consumes a pending navigation request once, loads its track and starts the navigator on it. If
 * the recorder is idle, it first closes any orphaned recording, clears the orphan state and starts
 * a new recording. It then resets follow mode and cycles it from the current position fix.
 */
package com.braderio.trailog.ui

import android.location.Location

import androidx.compose.runtime.MutableState

import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.map.FollowMode
import com.braderio.trailog.map.MapController
import com.braderio.trailog.model.Track
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.recording.TrackRecorder

import kotlinx.coroutines.CoroutineScope

/** Starts navigation along the track requested in [AppNavigation.navigationRequest] and starts recording if idle. */
class MapScreenMapScreenClosure17x1x4x1(
    private val nav: AppNavigation,
    private val store: TrackStore,
    private val navigator: TrackNavigator,
    private val recorder: TrackRecorder,
    private val controller: MapController,
    private val orphan: MutableState<Track?>,
    private val position: MutableState<Location?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        val request = nav.navigationRequest as Pair<Long, Boolean>? ?: return
        val (trackId, reversed) = request
        // The request is cleared before the store lookup, so a request for a missing track is
        // dropped and not retried.
        nav.navigationRequest = null
        val track = store.track(trackId) ?: return
        // Start a new navigator session for the track
        navigator.start(track, reversed)
        // Finish an orphaned track before starting a fresh recording.
        if (!recorder.isActive) {
            recorder.orphanedTrack()?.let { stale ->
                if (!recorder.isActive) recorder.attach(stale, true)
                // The orphan is finished here so it is closed before start opens the new
                // recording.
                recorder.finish()
            }
            orphan.value = null
            recorder.start(null)
        }
        val startFix = position.value
        // Setting NONE first means cycleFollow always steps from the same mode.
        controller.followMode = FollowMode.NONE
        controller.cycleFollow(startFix)
    }
}
