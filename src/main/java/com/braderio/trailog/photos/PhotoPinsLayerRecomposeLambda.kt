/*
 * Keeps the arguments of PhotoPinsLayer so that the same controller, photo list, selected id and
 * both tap callbacks are passed in again on every invoke.
 */
package com.braderio.trailog.photos

import androidx.compose.runtime.Composable

import com.braderio.trailog.map.MapController

internal class PhotoPinsLayerRecomposeLambda(
    private val controller: MapController,
    private val photos: List<TrackPhoto>,
    private val selectedId: Long?,
    private val onPhotoTap: (TrackPhoto) -> Unit,
    private val onWaypointClick: (Long) -> Unit
) {
    @Composable
    operator fun invoke() {
        PhotoPinsLayer(
            this.controller,
            this.photos,
            this.selectedId,
            this.onPhotoTap,
            this.onWaypointClick
        )
    }
}
