package com.braderio.trailog.ui

import android.graphics.PointF
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.map.MapController
import com.braderio.trailog.map.SavedLineCache
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.TrackLine
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.photos.TrackPhoto
import com.braderio.trailog.util.TrackPointHit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import org.maplibre.android.geometry.LatLng

/**
 * Refreshes the line for each shown track, reusing an existing entry when the cache still matches
 * its point count.
 */
internal suspend fun loadSavedLines(
    shownTracks: List<Track>,
    lines: SnapshotStateMap<Long, TrackLine>,
    store: TrackStore,
) {
    for (track in shownTracks) {
        val id = track.id
        if (lines[id] != null) {
            // Already shown and the cached line still matches the track's point count
            val cached = SavedLineCache.cache[id]
                ?.takeIf { it.pointCount == track.pointCount }
                ?.line
            if (cached != null) continue
        }
        // A track that has gained points gets its line rebuilt here.
        lines[id] = SavedLineCache.line(store, track.id, track.pointCount)
    }
}

internal suspend fun <T : Any> CoroutineScope.consumeLatest(
    channel: Channel<T>,
    animate: suspend CoroutineScope.(T) -> Unit,
) {
    var job: Job? = null
    // Suspends until a value arrives and ends when the channel is closed.
    for (first in channel) {
        // Skip ahead to a newer queued value, if one is waiting
        val target = channel.tryReceive().getOrNull() ?: first
        // Each target runs in its own child coroutine; starting a new animation cancels an
        // earlier one that is still running.
        job?.cancel()
        job = launch { animate(target) }
    }
}

/** Stops navigation when the navigated track is no longer in the list. */
fun stopNavigationIfTrackGone(
    navigator: TrackNavigator,
    tracks: MutableState<List<Track>>,
): suspend CoroutineScope.() -> Unit = {
    val trackId = navigator.trackId
    if (trackId != null) {
        if (tracks.value.none { it.id == trackId }) {
            navigator.stop()
        }
    }
}

/** Focuses the waypoint asked for through [AppNavigation.waypointFocusRequest]: the other cards close, it is selected and centred. */
internal fun focusWaypoint(
    nav: AppNavigation,
    store: TrackStore,
    controller: MapController,
    pointHit: MutableState<TrackPointHit?>,
    showPosition: MutableState<Boolean>,
    selectedWaypointId: MutableState<Long?>,
): suspend CoroutineScope.() -> Unit = {
    val id = nav.focusedWaypointId
    val waypoint = if (id != null) store.waypoint(id) else null
    if (waypoint != null) {
        pointHit.value = null
        showPosition.value = false
        selectedWaypointId.value = waypoint.id
        controller.center(waypoint.coordinate)
    }
}

/** Opens the card of a waypoint just saved ([AppNavigation.savedNewWaypointId]) and clears the request. */
internal fun selectSavedWaypoint(
    nav: AppNavigation,
    pointHit: MutableState<TrackPointHit?>,
    showPosition: MutableState<Boolean>,
    selectedWaypointId: MutableState<Long?>,
): suspend CoroutineScope.() -> Unit = {
    val id = nav.savedNewWaypointId
    if (id != null) {
        pointHit.value = null
        showPosition.value = false
        selectedWaypointId.value = id
        nav.savedNewWaypointId = null
    }
}

/** A selection made while recording lowers the record sheet to its mini detent, leaving room for the card. */
internal fun collapseRecordSheetOnSelection(hasSelection: Boolean, detent: MutableState<RecordDetent?>): suspend CoroutineScope.() -> Unit = {
    if (hasSelection && detent.value != null) detent.value = RecordDetent.MINI
}

/** Without a card, no card height is left for the controls to sit above. */
internal fun resetCardHeightWhenHidden(showCard: Boolean, cardHeight: MutableState<Dp>): suspend CoroutineScope.() -> Unit = {
    if (!showCard) cardHeight.value = 0.dp
}

/** Closes the waypoint, track point and position cards, and drops the focused waypoint. */
internal fun closeCards(
    nav: AppNavigation,
    selectedWaypointId: MutableState<Long?>,
    pointHit: MutableState<TrackPointHit?>,
    showPosition: MutableState<Boolean>,
) {
    selectedWaypointId.value = null
    pointHit.value = null
    showPosition.value = false
    nav.focusedWaypointId = null
}

/**
 * Centres the map on [photo] in the part of the map left free between the status bar ([statusTopPx])
 * and the photo panel ([photoPanelHeight] dp) at the bottom of the [viewHeightPx] tall view.
 */
internal fun centerOnPhoto(density: Density, controller: MapController, statusTopPx: Int, viewHeightPx: Float, photoPanelHeight: Float, photo: TrackPhoto) {
    val map = controller.map ?: return
    val panelPx = with(density) { photoPanelHeight.dp.toPx() }
    // The map's centre lies this far below the middle of the free part.
    val shift = viewHeightPx / 2f - (statusTopPx + viewHeightPx - panelPx) / 2f
    val onScreen = map.projection.toScreenLocation(LatLng(photo.coordinate.latitude, photo.coordinate.longitude))
    val target = map.projection.fromScreenLocation(PointF(onScreen.x, onScreen.y + shift))
    controller.center(LatLon(target.latitude, target.longitude))
}
