/*
 * Deletes the bound waypoint from the store by its id each time it is invoked.
 */
package com.braderio.trailog.ui.library

import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.model.Waypoint

internal class WaypointDelete(
    private val store: TrackStore,
    private val waypoint: Waypoint,
) : Function0<Unit> {
    override fun invoke() {
        store.deleteWaypoint(waypoint.id)
    }
}
