package com.braderio.trailog.ui.library

import androidx.compose.runtime.MutableState
import com.braderio.trailog.app.Settings
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.model.Waypoint
import kotlin.getDisplayName

class SaveWaypointAction(
    val store: TrackStore,
    val waypoint: Waypoint,
    val isNew: Boolean,
    val settings: Settings,
    val onDone: () -> Unit,
    val nameState: MutableState<String>,
    val noteState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val id = waypoint.id
        // Prefers the stored copy so edits made since the sheet opened are not lost; falls back to
        // the passed waypoint if it is gone.
        val current = store.waypoint(id) ?: waypoint
        val trimmedName = nameState.value.trim().toString()
        // An empty name or the unchanged display name keeps the stored name
        val newName = if (trimmedName.isEmpty() || trimmedName == getDisplayName(current)) null else trimmedName
        val name = newName ?: current.name
        val trimmedNote = noteState.value.trim().toString()
        // A blank note clears the stored note rather than saving whitespace.
        val note = if (trimmedNote.isEmpty()) null else trimmedNote
        val updated = current.copy(name = name, note = note)
        store.db.update("waypoints", TrackStore.values(updated), "id = ?", arrayOf(updated.id.toString()))
        // Reloads after the direct database write so observers see the new row.
        store.reloadWaypoints()
        if (isNew) {
            // Only a newly created waypoint is recorded in settings.
            settings.units.value = waypoint.id
        }
        onDone()
    }
}
