package com.braderio.trailog.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.map.MapController
import com.braderio.trailog.model.Track
import com.braderio.trailog.photos.PhotoViewerRequest
import com.braderio.trailog.photos.TrackPhoto

/**
 * Compose Unit lambdas that MapScreen renders as cards / panel rows.
 * This one is the sheet of the chosen track's photos.
 */
class MapScreenLambda55(
    @JvmField val trackPhotos: Pair<Track, List<TrackPhoto>>?,
    @JvmField val panelOffset: Float,
    @JvmField val panelInset: Float,
    @JvmField val density: Density,
    @JvmField val controller: MapController,
    @JvmField val viewportHeight: Int,
    @JvmField val dockOffset: Float,
    @JvmField val settings: AppNavigation,
    @JvmField val store: TrackStore,
    @JvmField val openPhotoId: MutableState<Long?>,
    @JvmField val detailState: MutableState<PhotoViewerRequest?>,
) {

    /**
     * The photo panel would appear when trackPhotos and openPhotoId are both non-null. It is the
     * photos viewer's (PhotoViewsKt.PhotoPanel), which is not part of this build, so nothing is
     * composed here; its body is kept in MapCardsBranches.kt, out of the build.
     */
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
    }
}
