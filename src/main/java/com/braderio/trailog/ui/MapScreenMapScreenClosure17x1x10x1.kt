package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Density
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.app.Settings
import com.braderio.trailog.map.MapController
import com.braderio.trailog.model.Track
import com.braderio.trailog.photos.TrackPhoto
import com.braderio.trailog.util.TrackPointHit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Open the photo requested through [AppNavigation.focusPhoto] on the map: show the photo
 * markers, close the cards, select the photo and center on it.
 */
class MapScreenMapScreenClosure17x1x10x1(
    private val nav: AppNavigation,
    private val settings: Settings,
    private val trackPhotos: List<Pair<Track?, List<TrackPhoto>>>,
    private val photosOnMap: State<Boolean>,
    private val selectedWaypointId: MutableState<Long?>,
    private val pointHit: MutableState<TrackPointHit?>,
    private val showPosition: MutableState<Boolean>,
    private val selectedPhotoId: MutableState<Long?>,
    private val density: Density,
    private val controller: MapController,
    private val statusTopPx: Int,
    private val viewHeightPx: Float,
    private val photoPanelHeight: Float,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the second element of the request is read, as the photo id. A null request does
        // nothing.
        val photoId = nav.focusPhoto?.second ?: return
        // Turn the photo markers on if they're hidden.
        if (!photosOnMap.value) settings.photosOnMap.value = true
        // If no photo has this id, the method returns before the request is cleared, so it stays
        // set.
        val photo = trackPhotos.flatMap { it.second }.firstOrNull { it.id == photoId } ?: return
        // Brief pause before closing the cards and centering on the photo.
        delay(300)
        // Cards are closed before the photo is selected and the map is centered.
        closeCards(nav, selectedWaypointId, pointHit, showPosition)
        nav.finishedTrackId = null
        selectedPhotoId.value = photo.id
        centerOnPhoto(density, controller, statusTopPx, viewHeightPx, photoPanelHeight, photo)
        // Clear the request once it has been handled.
        nav.focusPhoto = null
    }
}
