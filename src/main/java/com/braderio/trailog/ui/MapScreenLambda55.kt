package com.braderio.trailog.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Density
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.map.MapController
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.displayName
import com.braderio.trailog.photos.PhotoPanel
import com.braderio.trailog.photos.PhotoViewerRequest
import com.braderio.trailog.photos.TrackPhoto

/**
 * Compose Unit lambdas that MapScreen renders as cards / panel rows.
 * This one is the sheet of the chosen track's photos.
 */
class MapScreenLambda55(
    @JvmField val trackPhotos: Pair<Track, List<TrackPhoto>>?,
    @JvmField val panelHeight: Float,
    @JvmField val panelInset: Float,
    @JvmField val density: Density,
    @JvmField val controller: MapController,
    @JvmField val statusTopPx: Int,
    @JvmField val viewHeightPx: Float,
    @JvmField val nav: AppNavigation,
    @JvmField val store: TrackStore,
    @JvmField val openPhotoId: MutableState<Long?>,
    @JvmField val photoViewerState: MutableState<PhotoViewerRequest?>,
) {

    /**
     * The photo panel appears when trackPhotos and openPhotoId are both non-null (its compiled
     * body is kept in MapCardsBranches.kt, out of the build). Another photo selected in it centres
     * the map on that photo; its open action shows the viewer at the photo; "make waypoint" adds
     * a waypoint on the track where the photo was taken.
     */
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        val pair = trackPhotos
        val photoId = openPhotoId.value
        if (pair != null && photoId != null) {
            val onSelect = remember(density, controller, statusTopPx, viewHeightPx, panelHeight) {
                MapScreenPhotoSelectLambda(openPhotoId, density, controller, statusTopPx, viewHeightPx, panelHeight)
            }
            val onOpen = remember(pair, photoId) {
                { photoViewerState.value = PhotoViewerRequest(pair.second.indexOfFirst { it.id == photoId }, pair.first.displayName, pair.second) }
            }
            val onClose = remember { { openPhotoId.value = null } }
            @Suppress("UNCHECKED_CAST")
            val onAdd = remember(nav, store, pair) { MapScreenLambda5(pair, nav, store, photoViewerState as MutableState<Any?>) }
            PhotoPanel(pair.first.displayName, pair.second, photoId, panelHeight, panelInset, onSelect, onOpen, onClose,
                onMakeWaypoint = { onAdd(it) })
        }
    }
}
