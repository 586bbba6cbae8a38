/*
 * Holds a title and two waypoint callbacks, and when invoked with a composer, renders
 * WaypointsList with them.
 */
package com.braderio.trailog.ui.library

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.braderio.trailog.model.Waypoint

internal class WaypointsListComposable(
    private val title: String,
    private val onWaypoint: (Waypoint) -> Unit,
    private val onWaypointAction: (Waypoint) -> Unit,
) :
    Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, changed: Int) {
        // The incoming changed value is ignored, and the flags come from a fixed constant.
        WaypointsList(title, onWaypoint, onWaypointAction, composer, updateChangedFlags(433))
    }
}
