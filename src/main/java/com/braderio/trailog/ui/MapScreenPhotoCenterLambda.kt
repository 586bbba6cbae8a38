package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density

import com.braderio.trailog.app.Settings
import com.braderio.trailog.map.MapController
import com.braderio.trailog.photos.TrackPhoto

/** Closes the open cards, selects a photo and recenters the map on it. */
internal class MapScreenPhotoCenterLambda(
    private val settings: Settings,
    private val panelOpenState: MutableState<Boolean>,
    private val waypointState: MutableState<Any?>,
    private val cardState: MutableState<Any?>,
    private val photoState: MutableState<Long>,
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
