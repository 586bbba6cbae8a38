package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density

import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.map.MapController
import com.braderio.trailog.photos.TrackPhoto
import com.braderio.trailog.util.TrackPointHit

/** Closes the open cards, selects a photo and recenters the map on it. */
internal class MapScreenPhotoCenterLambda(
    private val settings: AppNavigation,
    private val panelOpenState: MutableState<Long?>,
    private val waypointState: MutableState<TrackPointHit?>,
    private val cardState: MutableState<Boolean>,
    private val photoState: MutableState<Long?>,
    private val density: Density,
    private val controller: MapController,
    private val mode: Int,
    private val offsetX: Float,
    private val offsetY: Float,
) : (TrackPhoto) -> Unit {
    /**
     * Cards are closed before the photo is selected so the photo takes over the selection shown on
     * the map.
     */
    override fun invoke(photo: TrackPhoto) {
        closeCards(settings, panelOpenState, waypointState, cardState)
        // Clearing the finished track id keeps the just-finished track from staying highlighted
        // alongside the photo.
        settings.finishedTrackId = null
        photoState.value = photo.id
        centerOnPhoto(density, controller, mode, offsetX, offsetY, photo)
    }
}
