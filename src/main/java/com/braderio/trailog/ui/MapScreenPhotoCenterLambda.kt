/*
 * Callback taking a TrackPhoto: it passes nav and the waypoint, point-hit and show-position states
 * to closeCards, clears nav.finishedTrackId, stores the photo's id and then centres the map on it.
 * All state is held by reference, so each write lands in the caller's MutableState objects.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density

import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.map.MapController
import com.braderio.trailog.photos.TrackPhoto
import com.braderio.trailog.util.TrackPointHit

/** Closes the open cards, selects a photo and recenters the map on it. */
internal class MapScreenPhotoCenterLambda(
    private val nav: AppNavigation,
    private val selectedWaypointIdState: MutableState<Long?>,
    private val pointHitState: MutableState<TrackPointHit?>,
    private val showPositionState: MutableState<Boolean>,
    private val photoState: MutableState<Long?>,
    private val density: Density,
    private val controller: MapController,
    private val statusTopPx: Int,
    private val viewHeightPx: Float,
    private val photoPanelHeight: Float,
) : (TrackPhoto) -> Unit {
    override fun invoke(photo: TrackPhoto) {
        closeCards(nav, selectedWaypointIdState, pointHitState, showPositionState)
        // This drops the id that the record panel's stop callback stores after a recording
        // finishes.
        nav.finishedTrackId = null
        photoState.value = photo.id
        // Centring runs last, after photoState already holds the new id.
        centerOnPhoto(density, controller, statusTopPx, viewHeightPx, photoPanelHeight, photo)
    }
}
