/*
 * Holds every piece of map screen state as a constructor field. When invoked as a composable, it
 * fills the available space with a box painted in Tok.background and hands all of those values to
 * MapScreenContent. The MutableState, State and SnapshotStateMap fields are shared references, so
 * reads and writes inside the content reach the same objects the creator holds. Plain fields such
 * as isWide, hasSelection, busy, offRoute and the lists are fixed when the object is built, so a
 * change to any of them needs a new instance.
 */
package com.braderio.trailog.ui

import android.content.Context
import android.location.Location
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.app.Settings
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.design.Tok
import com.braderio.trailog.geo.TrackDay
import com.braderio.trailog.location.LocationService
import com.braderio.trailog.map.MapController
import com.braderio.trailog.map.MapSource
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.TrackLine
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.photos.PhotoViewerRequest
import com.braderio.trailog.photos.TrackPhoto
import com.braderio.trailog.recording.TrackRecorder
import com.braderio.trailog.util.TrackPointHit
import kotlinx.coroutines.CoroutineScope

/**
 * The field order matches the argument order of the MapScreenContent call below, so adding or
 * moving a field means editing both places together. Several neighbouring fields share a type,
 * such as sourcePicker, layersMenu and overflowMenu, so an accidental swap would still compile.
 */
internal class MapScreenKtExternalSyntheticLambda28(
    val density: Density,
    val nav: AppNavigation,
    val trackStore: TrackStore,
    val mapController: MapController,
    val isWide: Boolean,
    val navigator: TrackNavigator,
    val recorder: TrackRecorder,
    val position: MutableState<Location?>,
    val tracks: MutableState<List<Track>>,
    val hasSelection: Boolean,
    val detent: MutableState<RecordDetent?>,
    val scope: CoroutineScope,
    val loadedTracks: List<Track>,
    val liveTrack: MutableState<Track?>,
    val photoPairs: List<Pair<Track?, List<TrackPhoto>>>,
    val photosOnMap: State<Boolean>,
    val settings: Settings,
    val service: LocationService,
    val sourcePicker: MutableState<Boolean>,
    val layersMenu: MutableState<Boolean>,
    val overflowMenu: MutableState<Boolean>,
    val focusedTrack: Track?,
    val photos: List<TrackPhoto>,
    val busy: Boolean,
    val showPhotos: Boolean,
    val tourAnchors: SnapshotStateMap<TourStop, Rect?>,
    val photoPair: Pair<Track, List<TrackPhoto>>?,
    val context: Context,
    val recordSheetHeight: MutableState<Dp>,
    val cardHeight: MutableState<Dp>,
    val trackPointHit: MutableState<TrackPointHit?>,
    val showPosition: MutableState<Boolean>,
    val selectedWaypointId: MutableState<Long?>,
    val orphan: MutableState<Track?>,
    val mapSource: State<MapSource>,
    val selectedPhotoId: MutableState<Long?>,
    val offRoute: Double?,
    val days: MutableState<List<TrackDay>>,
    val mapDay: MutableState<Long?>,
    val mapDayLine: MutableState<TrackLine?>,
    val askPhotoAccess: MutableState<Boolean>,
    val photoAccessDenied: MutableState<Boolean>,
    val authorized: State<Boolean>,
    val waypoints: State<List<Waypoint>>,
    val panelHeight: MutableState<Dp>,
    val photoViewer: MutableState<PhotoViewerRequest?>,
    val tourStep: MutableState<Int?>
) {
    @Composable
    operator fun invoke() {
        // BoxWithConstraints measures the incoming constraints, which lets the content size itself
        // from the available width and height.
        BoxWithConstraints(Modifier.fillMaxSize().background(Tok.background)) {
            // Inside the box lambda, the bare this is the BoxWithConstraintsScope receiver rather
            // than this class. That scope, with its maxWidth and maxHeight, is what the content
            // receives.
            MapScreenContent(density, nav, trackStore, mapController, isWide, navigator, recorder, position, tracks, hasSelection, detent, scope, loadedTracks, liveTrack, photoPairs, photosOnMap, settings, service, sourcePicker, layersMenu, overflowMenu, focusedTrack, photos, busy, showPhotos, tourAnchors, photoPair, context, recordSheetHeight, cardHeight, trackPointHit, showPosition, selectedWaypointId, orphan, mapSource, selectedPhotoId, offRoute, days, mapDay, mapDayLine, askPhotoAccess, photoAccessDenied, authorized, waypoints, panelHeight, photoViewer, tourStep)(this)
        }
    }
}
