/*
 * Fills a lazy list with a single item built by WaypointItemContent from the captured waypoints,
 * store, settings, callbacks and state holders. Query, sort and selection are passed as holders,
 * not read here, so reading their values is left to the item content.
 */
package com.braderio.trailog.ui.library

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.braderio.trailog.app.Settings
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.model.Waypoint

internal class WaypointsListItems(
    private val waypoints: List<Waypoint>,
    private val store: TrackStore,
    private val settings: Settings,
    private val onWaypoint: (Waypoint) -> Unit,
    private val onWaypointAction: (Waypoint) -> Unit,
    private val query: MutableState<String>,
    private val sort: State<WaypointSort>,
    private val selection: State<Waypoint?>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(content: LazyListScope) {
        content.item {
            // WaypointItemContent returns a function, and the trailing parentheses call it at once
            // inside the item block.
            WaypointItemContent(waypoints, store, settings, onWaypoint, onWaypointAction, query, sort, selection)()
        }
    }
}
