/*
 * Cancel handler for the waypoint sheet: a newly created waypoint is deleted from the store, an
 * existing one is left alone, and onDone runs in either case.
 */
package com.braderio.trailog.ui.library

import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.model.Waypoint

class DeleteWaypointAction(
    val isNew: Boolean,
    val store: TrackStore,
    val waypoint: Waypoint,
    val onDone: () -> Unit,
    val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                // Deleting only when isNew means cancelling a fresh waypoint leaves no record
                // behind.
                if (isNew) store.deleteWaypoint(waypoint.id)
                onDone()
            }
            else -> {
                if (isNew) store.deleteWaypoint(waypoint.id)
                onDone()
            }
        }
    }
}
