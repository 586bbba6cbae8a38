package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.map.MapController
import com.braderio.trailog.map.WaypointPin
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.Waypoint
import kotlinx.coroutines.CoroutineScope

/**
 * Rewrite the waypoint pins on the map: the shown tracks' and the live recording's
 * waypoints, standalone waypoints when enabled, and the selected ones.
 */
class MapScreenMapScreenClosure15x1(
    private val shownTracks: List<Track>,
    private val controller: MapController,
    private val liveTrack: MutableState<Track?>,
    private val allWaypoints: MutableState<List<Waypoint>>,
    private val nav: AppNavigation,
    private val showWaypoints: MutableState<Boolean>,
    private val selectedWaypointId: MutableState<Long?>,
    private val inspectedTrackId: Long?,
    private val tracks: MutableState<List<Track>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The live recording's id joins the shown set, so its waypoints appear even when it is not
        // among `shownTracks`. A null live track adds nothing.
        val shownTrackIds = shownTracks.map { it.id }.toSet() + listOfNotNull(liveTrack.value?.id)
        // A waypoint is kept if any of these holds: it belongs to a shown track, it is standalone
        // and waypoints are enabled, it is `nav.focusedWaypointId`, or it is selected. A
        // selected waypoint therefore always stays pinned.
        controller.waypointPins = allWaypoints.value
            .filter {
                // Copied to a local so the null check holds for the `in` test.
                val trackId = it.trackId
                (trackId != null && trackId in shownTrackIds) ||
                    (trackId == null && showWaypoints.value) ||
                    it.id == nav.focusedWaypointId ||
                    it.id == selectedWaypointId.value
            }
            .map {
                // Waypoints of a track other than the inspected one are drawn secondary.
                WaypointPin(it.id, it.coordinate, waypointTint(it, tracks.value, liveTrack.value?.id, MapScreenMapScreenClosure17x1x17x1(nav, tracks, 1)), it.trackId != null && it.trackId != inspectedTrackId, it.id == selectedWaypointId.value)
            }
        // Pins are applied only after the whole filtered list has been assigned.
        controller.applyWaypoints()
    }
}
