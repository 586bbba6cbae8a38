/*
 * Unlike MapScreenPhotoCenterLambda, this callback leaves the waypoint, point-hit, position and
 * finished-track state untouched. It only writes the photo id and calls centerOnPhoto with the
 * same density, controller and measurements.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density

import com.braderio.trailog.map.MapController
import com.braderio.trailog.photos.TrackPhoto

/** Selects a photo and centres the map on it. */
internal class MapScreenPhotoSelectLambda(
    private val photoState: MutableState<Long?>,
    private val density: Density,
    private val controller: MapController,
    private val statusTopPx: Int,
    private val viewHeightPx: Float,
    private val photoPanelHeight: Float,
) : (TrackPhoto) -> Unit {
    override fun invoke(photo: TrackPhoto) {
        photoState.value = photo.id
        centerOnPhoto(density, controller, statusTopPx, viewHeightPx, photoPanelHeight, photo)
    }
}
