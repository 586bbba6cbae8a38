/*
 * Save handler for the waypoint sheet. It merges the trimmed name and note from the shared text
 * states into the store's current copy of the waypoint, saves it, records a new waypoint's id in
 * nav, then calls onDone.
 */
package com.braderio.trailog.ui.library

import androidx.compose.runtime.MutableState
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.model.displayName

class SaveWaypointAction(
    val store: TrackStore,
    val waypoint: Waypoint,
    val isNew: Boolean,
    val nav: AppNavigation,
    val onDone: () -> Unit,
    val nameState: MutableState<String>,
    val noteState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val id = waypoint.id
        // Re-reading from the store keeps changes made after the sheet opened; the captured
        // waypoint is used only when the store has none for this id.
        val current = store.waypoint(id) ?: waypoint
        val trimmedName = nameState.value.trim()
        // An empty name or the unchanged display name keeps the stored name
        val newName = if (trimmedName.isEmpty() || trimmedName == current.displayName) null else trimmedName
        // Example: input "  Camp  " trims to "Camp"; if displayName is also "Camp", newName is
        // null and the stored name stays as it was.
        val name = newName ?: current.name
        val trimmedNote = noteState.value.trim()
        // A blank note is saved as null, so clearing the field removes the note.
        val note = if (trimmedNote.isEmpty()) null else trimmedNote
        val updated = current.copy(name = name, note = note)
        store.save(updated)
        if (isNew) {
            // Only a newly created waypoint is recorded in nav.
            nav.savedNewWaypointId = waypoint.id
        }
        onDone()
    }
}
