/*
 * Each class binds one waypoint to a callback as a function with no arguments: WaypointAction
 * passes the whole waypoint, and WaypointIdAction passes only its id.
 */
package com.braderio.trailog.ui.library

import com.braderio.trailog.model.Waypoint

internal class WaypointAction(
    private val function: (Waypoint) -> Unit,
    private val waypoint: Waypoint,
) : Function0<Unit> {
    override fun invoke() {
        function(waypoint)
    }
}

internal class WaypointIdAction(
    private val function: (Long) -> Unit,
    private val waypoint: Waypoint,
) : Function0<Unit> {
    override fun invoke() {
        function(waypoint.id)
    }
}
