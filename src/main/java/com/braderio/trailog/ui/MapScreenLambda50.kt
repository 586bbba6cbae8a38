package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.map.MapController
import com.braderio.trailog.model.Waypoint

/**
 * Both classId values do the same three steps. They store the waypoint id in state, mark it
 * focused in nav and centre the map on its coordinate.
 */
class MapScreenLambda50(
    @JvmField val waypoint: Waypoint,
    @JvmField val nav: AppNavigation,
    @JvmField val controller: MapController,
    @JvmField val state: MutableState<Long?>,
    @JvmField val classId: Int,
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> {
                val id = waypoint.id
                state.value = id
                nav.focusedWaypointId = id
                controller.center(waypoint.coordinate)
                return Unit
            }
            else -> {
                val id = waypoint.id
                state.value = id
                nav.focusedWaypointId = id
                controller.center(waypoint.coordinate)
                return Unit
            }
        }
    }
}
