/*
 * Handles one map tap by gathering the shown tracks and the live track as (id, name) candidates,
 * passing them with the tap point and tolerance to a hit closure on the Default dispatcher, then
 * updating card state from the result. A hit opens the point card. A null result closes the cards.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState

import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.displayName
import com.braderio.trailog.util.TrackPointHit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Map tap: a tap that lands on a shown track opens its point card; anything
 * else closes the cards.
 */
class MapScreenMapScreenClosure17x1x8x1x1(
    val shownTracks: List<Track>, val nav: AppNavigation,
    val liveTrack: MutableState<Track?>, val store: TrackStore,
    val tap: LatLon, val tolerance: Double,
    val selectedWaypointId: MutableState<Long?>,
    val showPosition: MutableState<Boolean>,
    val pointHit: MutableState<TrackPointHit?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Shown tracks contribute their display name. The live track, when present, is appended
        // last with its plain name.
        val candidates = shownTracks.map { it.id to it.displayName } +
            listOfNotNull(liveTrack.value?.let { it.id to it.name })
        // The hit test runs off the main thread.
        val hit = withContext(
            Dispatchers.Default,
            MapScreenMapScreenHitClosure17x1x8x1x1x1(candidates, store, tap, tolerance),
        )
        // The waypoint selection, position card and focused waypoint are cleared before pointHit
        // is set, so the point card is the only one left open.
        if (hit != null) {
            selectedWaypointId.value = null
            showPosition.value = false
            nav.focusedWaypointId = null
            pointHit.value = hit
        } else {
            closeCards(nav, selectedWaypointId, pointHit, showPosition)
        }
    }
}
