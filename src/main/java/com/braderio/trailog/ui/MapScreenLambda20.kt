/*
 * Holds one no-argument callback with three untyped captures, a state and a classId, and invoke
 * casts them back by that id. The recorder constructor fixes id 0 and the rename constructor fixes
 * id 1. The general constructor takes its id from the caller and, for the photo branch, expects a
 * Settings owner, a MutableState for the denied flag and a Boolean State in extra. A slot of the
 * wrong type fails with ClassCastException when invoked.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.app.Settings
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.displayName
import com.braderio.trailog.photos.TrackPhotoStore
import com.braderio.trailog.recording.TrackRecorder

// Shared lambda body; classId selects which one runs.
class MapScreenLambda20 private constructor(
    val classId: Int,
    val owner: Any?,
    val subject: Any?,
    val state: MutableState<*>,
    val extra: Any?,
) : () -> Unit {

    /**
     * The store goes into owner, the track into subject, the edited text state into state and
     * nameState into extra.
     */
    constructor(state: MutableState<*>, nameState: MutableState<*>, store: TrackStore, track: Track) :
        this(1, store, track, state, nameState)

    /**
     * The recorder goes into owner, the track into subject and the navigation object into extra.
     */
    constructor(recorder: TrackRecorder, track: Track, state: MutableState<*>, nav: AppNavigation) :
        this(0, recorder, track, state, nav)

    /**
     * The argument order differs from the slot order: state goes into state and otherState goes
     * into subject.
     */
    constructor(owner: Any?, state: MutableState<*>, otherState: MutableState<*>, extra: Any?, classId: Int) :
        this(classId, owner, otherState, state, extra)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val state = state as MutableState<Any?>
        // Id 0 ends a recording, id 1 renames a track, and other ids toggle photos on the map (id 2,
        // which launched a track task, is kept in MapScreenLambdaBranches.kt, out of the build).
        when (classId) {
            0 -> {
                val recorder = owner as TrackRecorder
                val track = subject as Track
                val nav = extra as AppNavigation
                // The state is cleared before the track check, so it is cleared even when nothing
                // is finished.
                state.value = null
                val current = recorder.track.value
                // Only the recorder's current track is finished, so a captured track with a
                // different id leaves the recording running. A null result from finish skips the
                // navigation.
                if (current != null && current.id == track.id) {
                    val finished = recorder.finish()
                    if (finished != null) {
                        nav.showOnMap(finished.id)
                    }
                }
            }
            1 -> {
                val track = subject as Track
                val store = owner as TrackStore
                val nameState = extra as MutableState<Any?>
                // The state must hold a String. For example, "  Ridge " becomes "Ridge", and a
                // blank result or the unchanged display name writes nothing.
                val name = (state.value as String).trim()
                if (name.length > 0 && name != track.displayName) {
                    // The track is read again from the store so that the copy is based on its
                    // stored version, and an unknown id skips the update.
                    val stored = store.track(track.id)
                    if (stored != null) {
                        store.update(stored.copy(name = name))
                    }
                }
                // nameState is cleared on every path, including when no rename was written.
                nameState.value = null
            }
            else -> {
                val settings = owner as Settings
                val deniedState = subject as MutableState<Any?>
                val shownState = extra as State<Any?>
                // Any access value other than NOT_ASKED and DENIED sets photosOnMap to the
                // opposite of shownState, not of photosOnMap itself, so shownState must hold a
                // Boolean.
                when (TrackPhotoStore.access) {
                    TrackPhotoStore.Access.NOT_ASKED -> state.value = true
                    TrackPhotoStore.Access.DENIED -> deniedState.value = true
                    else -> settings.photosOnMap.value = !(shownState.value as Boolean)
                }
            }
        }
    }
}
