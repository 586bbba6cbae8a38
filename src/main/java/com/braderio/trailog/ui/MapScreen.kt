package com.braderio.trailog.ui

import android.content.Context
import android.content.res.Configuration
import android.location.Location
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.L10n
import com.braderio.trailog.design.Tok
import com.braderio.trailog.geo.TrackDay
import com.braderio.trailog.map.MapController
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.TrackLine
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.photos.PhotoAccessSheet
import com.braderio.trailog.photos.PhotoViewer
import com.braderio.trailog.photos.PhotoViewerRequest
import com.braderio.trailog.photos.TrackPhoto
import com.braderio.trailog.photos.TrackPhotoStore
import com.braderio.trailog.recording.TrackRecorder
import com.braderio.trailog.ui.library.WaypointDeleteDialog
import com.braderio.trailog.ui.library.WaypointEditor
import com.braderio.trailog.util.DateFmt
import com.braderio.trailog.util.TrackPointHit
import com.itrailog.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import kotlin.math.max

/**
 * The main screen: the map with its tracks, waypoints and controls, the cards and the record
 * panel. Creates the screen's state, runs the effects that keep the map in step with the
 * recorder, navigator and store, and shows the content box.
 */
@Composable
fun MapScreen() {
    val context = LocalContext.current
    val density = LocalDensity.current
    val view = LocalView.current
    // Only landscape counts as wide. Every other orientation value gets the portrait layout.
    val isWide = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val nav = AppServices.navigation
    val settings = AppServices.settings
    val store = AppServices.store
    val recorder = AppServices.recorder
    val navigator = AppServices.navigator
    val service = AppServices.location
    val compass = AppServices.compass
    val scope = rememberCoroutineScope()
    val controller = remember { MapController() }

    // What the services publish
    val position = service.latest.collectAsMutableState()
    val tracks = store.tracks.collectAsMutableState()
    val waypoints = store.waypoints.collectAsMutableState()
    val liveTrack = recorder.track.collectAsMutableState()
    val recorderState by recorder.state.collectAsState()
    val lineVersion by recorder.lineVersion.collectAsState()
    val authorized = service.authorized.collectAsState()
    val mapSource = settings.mapSource.collectAsState()
    val photosOnMap = settings.photosOnMap.collectAsState()
    val showWaypoints = settings.showWaypoints.flow.collectAsMutableState()
    val photoRevision by TrackPhotoStore.revision.collectAsState()

    // The screen's own state
    val detent = remember { mutableStateOf<RecordDetent?>(null) }
    val sourcePicker = remember { mutableStateOf(false) }
    val layersMenu = remember { mutableStateOf(false) }
    val overflowMenu = remember { mutableStateOf(false) }
    val recordSheetHeight = remember { mutableStateOf(0.dp) }
    val cardHeight = remember { mutableStateOf(0.dp) }
    val panelHeight = remember { mutableStateOf(0.dp) }
    val trackPointHit = remember { mutableStateOf<TrackPointHit?>(null) }
    val showPosition = remember { mutableStateOf(false) }
    val selectedWaypointId = remember { mutableStateOf<Long?>(null) }
    val selectedPhotoId = remember { mutableStateOf<Long?>(null) }
    // An interrupted recording, resumed at start and waiting for the user's answer in the recover dialog.
    val orphan = remember { mutableStateOf<Track?>(null) }
    val days = remember { mutableStateOf<List<TrackDay>>(emptyList()) }
    val mapDay = remember { mutableStateOf<Long?>(null) }
    val mapDayLine = remember { mutableStateOf<TrackLine?>(null) }
    val askPhotoAccess = remember { mutableStateOf(false) }
    val photoAccessDenied = remember { mutableStateOf(false) }
    val photoViewer = remember { mutableStateOf<PhotoViewerRequest?>(null) }
    val tourAnchors = remember { mutableStateMapOf<TourStop, Rect?>() }
    // The feature tour runs once, from its first stop, until it is marked done.
    val tourStep = remember {
        // Read once, when the screen first composes. A later change to featureTourDone does not
        // touch this state. null means no tour and 0 means the first stop.
        mutableStateOf(if (context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("featureTourDone", false)) null else 0)
    }
    val lines = remember { mutableStateMapOf<Long, TrackLine>() }
    val centredOnce = remember { mutableStateOf(false) }

    // Derived values
    val active = recorderState != TrackRecorder.State.IDLE
    // Navigation also makes the screen busy, so busy can hold while no recording runs.
    val busy = active || navigator.state != TrackNavigator.State.IDLE
    val hasSelection = selectedWaypointId.value != null || trackPointHit.value != null || showPosition.value
    // Keeps the order of loadedTrackIds and drops ids that have no track in the store.
    val loadedTracks = nav.loadedTrackIds.mapNotNull { id -> tracks.value.firstOrNull { it.id == id } }
    // The navigated track first, then the loaded ones the user has not hidden.
    val shownTracks = (listOfNotNull(navigator.trackId) + nav.loadedTrackIds).distinct()
        .filter { it !in nav.hiddenTrackIds }
        .mapNotNull { id -> tracks.value.firstOrNull { it.id == id } }
    // null when nothing is focused or when the focused id has no track.
    val focusedTrack = nav.focusedTrackId?.let { id -> tracks.value.firstOrNull { it.id == id } }
    // Compose compares remember keys with equals, so the new shownTracks list built on each
    // recomposition rebuilds the pairs only when its tracks differ. TrackPhotoStore.canRead is
    // read inside but is not a key, so a change to it alone shows once one of the four keys next
    // changes.
    val photoPairs: List<Pair<Track?, List<TrackPhoto>>> = remember(shownTracks, liveTrack.value, photosOnMap.value, photoRevision) {
        // The live track joins the shown ones, and distinctBy keeps the first entry for each id,
        // so a live track that is also shown appears once. A null photo list counts as empty, and
        // tracks without photos are dropped.
        if (!photosOnMap.value || !TrackPhotoStore.canRead) emptyList()
        else (shownTracks + listOfNotNull(liveTrack.value)).distinctBy { it.id }
            .map { it to (TrackPhotoStore.photos(it) ?: emptyList()) }.filter { it.second.isNotEmpty() }
    }
    // Photos follow the order of photoPairs: the shown tracks first, then the live track unless it
    // is already among them.
    val photos = photoPairs.flatMap { it.second }
    // The track whose photo is selected, with all its photos, for the photo strip.
    @Suppress("UNCHECKED_CAST")
    val photoPair = selectedPhotoId.value?.let { id ->
        photoPairs.firstOrNull { (track, list) -> track != null && list.any { it.id == id } }
    } as Pair<Track, List<TrackPhoto>>?
    val offRoute = if (navigator.state == TrackNavigator.State.OFF_ROUTE) navigator.offRoute else null

    // Effects
    DisposableEffect(compass) {
        // The block must return its disposal result, so whatever releaseCompass(compass) returns
        // runs when the screen leaves the composition or compass changes.
        compass.acquire()
        releaseCompass(compass)
    }
    // Restarts each time active flips, which cancels the run started for the previous value.
    LaunchedEffect(active) { MapScreenMapScreenClosure6x1(active, nav, detent)(this) }
    // The screen stays on while a recording runs.
    LaunchedEffect(recorderState) { view.keepScreenOn = recorderState == TrackRecorder.State.RECORDING }
    // Restarts on every new position, which cancels any run still going for the last one.
    LaunchedEffect(position.value) { MapScreenMapScreenClosure8x1(controller, position, centredOnce, 0)(this) }
    LaunchedEffect(days.value, mapDay.value) { MapScreenMapScreenClosure8x1(controller, days, mapDay, 2)(this) }
    // Runs again only when the contents of the shown tracks change.
    LaunchedEffect(shownTracks) { loadSavedLines(shownTracks, lines, store) }
    // The keys are copies of the map and the id list, so the effect restarts when their contents
    // change. Each restart cancels the run before it.
    LaunchedEffect(shownTracks, lines.toMap(), navigator.trackId, navigator.rejoin, active, lineVersion,
        mapDayLine.value, mapDay.value, nav.focusedTrackId, nav.loadedTrackIds.toList()) {
        MapScreenMapScreenClosure12x1(shownTracks, navigator, lines, nav, active, recorder, controller, tracks,
            mapDayLine, focusedTrack, mapDay)(this)
    }
    // The id list is copied for the same reason. Any change to the waypoints, the live track or
    // the selection restarts the run.
    LaunchedEffect(shownTracks, liveTrack.value, waypoints.value, showWaypoints.value, selectedWaypointId.value,
        nav.focusedWaypointId, nav.focusedTrackId, nav.loadedTrackIds.toList()) {
        MapScreenMapScreenClosure15x1(shownTracks, controller, liveTrack, waypoints, nav, showWaypoints,
            selectedWaypointId, nav.focusedTrackId, tracks)(this)
    }
    // The days of the focused track, for its day pills; a new track starts with no day chosen.
    LaunchedEffect(focusedTrack?.id, focusedTrack?.pointCount) {
        // Cleared before the points load, so the previous track's day and day line never sit
        // beside the new track while the split runs.
        mapDay.value = null
        mapDayLine.value = null
        // The points are read on Dispatchers.IO and the split runs on the effect's own dispatcher.
        // A change of focus or point count cancels a load still in flight and starts again, so a
        // growing track is split again.
        days.value = focusedTrack?.let { TrackDay.split(it, withContext(Dispatchers.IO) { store.points(it.id) }) } ?: emptyList()
    }

    // A recording the app's death cut off is resumed and offered back.
    LaunchedEffect(Unit) { resumeOrphanedRecording(recorder, orphan)(this) }
    // The dialog stays up while orphan is set, and dismissing only clears it. Discarding also
    // finishes the recorder, but only if it still holds this track, and then moves the track to
    // the trash.
    orphan.value?.let { track ->
        RecoverRecordingDialog(
            track, { orphan.value = null }, MapScreenLambda20(recorder, track, orphan, nav),
            { orphan.value = null; if (recorder.track.value?.id == track.id) recorder.finish(); store.moveToTrash(track.id) },
        )
    }
    UpdateDialog()

    // Starting a recording asks for its name first.
    if (nav.namingRecording) {
        RecordingNameDialog(
            onConfirm = { name -> nav.namingRecording = false; recorder.start(name) },
            onDismiss = remember(nav) { MapScreenLambda12(nav, 1) },
        )
    }

    // The top bar's settings and map buttons open the settings sheet; its tour row replays the feature tour.
    if (overflowMenu.value || sourcePicker.value) {
        // Clears both flags, so the sheet closes whichever button opened it.
        val close = { overflowMenu.value = false; sourcePicker.value = false }
        // Setting step 0 restarts the tour even when featureTourDone is already set.
        MapSettingsSheet(onDismiss = close, onOpenSettings = { close(); tourStep.value = 0 })
    }

    // The library, over the map while it is open, and the outcome of an import, wherever it started.
    if (nav.showLibrary) LibrarySheet(onDismiss = remember(nav) { MapScreenLambda12(nav, 0) })
    ImportFeedback()
    // A waypoint made on the map (long-press, "make waypoint") opens its editor; saving it hands its
    // id back (savedNewWaypointId). A delete asked in an editor is confirmed here.
    nav.editingNewWaypointId?.let { id ->
        waypoints.value.firstOrNull { it.id == id }?.let { WaypointEditor(it, true, onDismiss = remember(nav) { MapScreenLambda12(nav, 2) }) }
    }
    nav.confirmDeleteWaypoint?.let { WaypointDeleteDialog(it) }

    // The arguments are positional, so their order must match this call's parameters. Photos show
    // only when the setting is on and TrackPhotoStore.canRead holds.
    MapScreenKtExternalSyntheticLambda28(
        density, nav, store, controller, isWide, navigator, recorder, position, tracks, hasSelection, detent,
        scope, loadedTracks, liveTrack, photoPairs, photosOnMap, settings, service, sourcePicker, layersMenu,
        overflowMenu, focusedTrack, photos, busy, photosOnMap.value && TrackPhotoStore.canRead, tourAnchors,
        photoPair, context, recordSheetHeight, cardHeight, trackPointHit, showPosition, selectedWaypointId, orphan,
        mapSource, selectedPhotoId, offRoute, days, mapDay, mapDayLine, askPhotoAccess, photoAccessDenied,
        authorized, waypoints, panelHeight, photoViewer, tourStep,
    )()

    // The top bar's signal badge opens the GPS panel.
    if (layersMenu.value) GPSPanel(onDismiss = remember(layersMenu) { { layersMenu.value = false } })
    // The photos control asks for access to the photos, or tells how to give it once it was denied.
    if (askPhotoAccess.value || photoAccessDenied.value) {
        // Needs no keys, because the lambda touches only two states that are themselves
        // remembered.
        PhotoAccessSheet(remember { { askPhotoAccess.value = false; photoAccessDenied.value = false } })
    }
    // The photo panel opens its photo full screen; "make waypoint" there closes the viewer.
    photoViewer.value?.let { request ->
        @Suppress("UNCHECKED_CAST")
        val makeWaypoint = remember(photoPair, store) { MapScreenLambda5(photoPair, nav, store, photoViewer as MutableState<Any?>) }
        // Closing the viewer only clears the request. makeWaypoint is rebuilt when the selected
        // photo's pair or the store changes.
        PhotoViewer(request, { photoViewer.value = null }, onMakeWaypoint = { makeWaypoint(it) })
    }
}

/** Asks for the name of the recording about to start, offering the date-based default (selected). */
@Composable
fun RecordingNameDialog(onConfirm: (String) -> Unit, onDismiss: () -> Unit) {
    // Computed once each time the dialog is shown, so the default carries the time the dialog
    // opened, not the time of confirming.
    val default = remember { L10n.str(R.string.track_default_name, DateFmt.format("yMdHm", System.currentTimeMillis())) }
    // The whole default starts selected, so the first keystroke replaces it.
    val name = remember { mutableStateOf(TextFieldValue(default, TextRange(0, default.length))) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { MapScreenKtExternalSyntheticLambda30(onConfirm, name, default, 0)() },
        dismissButton = { TextButton(onDismiss) { Text(stringResource(R.string.cancel)) } },
        text = { MapScreenKtExternalSyntheticLambda30(onConfirm, name, default, 1)() },
        containerColor = Tok.surfaceRaised,
    )
}

/** A flow's value as state the screen may also write; the flow's next value replaces it. */
@Composable
private fun <T> StateFlow<T>.collectAsMutableState(): MutableState<T> {
    // Keyed on the flow, so a different flow instance gets a fresh state seeded with its current
    // value.
    val state = remember(this) { mutableStateOf(value) }
    // A StateFlow emits only values unequal to the last one, so a value the screen writes stays
    // until the flow moves to a different value.
    LaunchedEffect(this) { collect { state.value = it } }
    return state
}

/**
 * A saved track's colour on the map: the loaded tracks, oldest first, take the palette colours in
 * turn; a track that is not loaded gets the saved-track colour.
 */
internal fun trackColor(nav: AppNavigation, tracks: State<List<Track>>, track: Track): Color {
    // Colours follow each track's place among the loaded tracks in sortedByStart order, so loading
    // or unloading one track can shift the colours of the others.
    val loaded = tracks.value.filter { it.id in nav.loadedTrackIds }.sortedByStart()
    val index = loaded.indexOfFirst { it.id == track.id }
    // The palette wraps. With 5 colours, the loaded track at index 6 takes the colour at index 1.
    return if (index < 0) Tok.trackSaved else Tok.trackPalette[index % Tok.trackPalette.size]
}

/** A waypoint's pin colour: its track's colour, the recorded colour on the live track, else the waypoint colour. */
internal fun waypointTint(waypoint: Waypoint, tracks: List<Track>, liveTrackId: Long?, colorOf: (Track) -> Color): Color {
    val trackId = waypoint.trackId ?: return Tok.waypoint
    // Checked before the lookup, so the live track keeps the recorded colour even when it is also
    // in tracks.
    if (trackId == liveTrackId) return Tok.trackRecorded
    // A trackId that matches no track falls back to the waypoint colour.
    return tracks.firstOrNull { it.id == trackId }?.let(colorOf) ?: Tok.waypoint
}

/**
 * Camera padding (left, top, right, bottom, in px) for fitting lines: clear of the top bar, the
 * map controls, and the record sheet or card below (beside them on a wide screen).
 */
internal fun fitPadding(density: Density, statusTopPx: Int, landscape: Boolean, panelHeight: State<Dp>, cardHeight: State<Dp>): IntArray =
    with(density) {
        // The taller of the panel and the card sets the gap below, or the left inset in landscape.
        val below = max(panelHeight.value.value, cardHeight.value.value).dp
        // In landscape an open sheet or card moves the left edge, not the bottom. 412 dp is the
        // 380 dp sheet plus 32 dp, 48 dp applies when neither is open, and the bottom stays at 32
        // dp.
        if (landscape) {
            // The sheet and cards sit at the left, 380 dp wide.
            intArrayOf((if (below > 0.dp) 412.dp else 48.dp).roundToPx(), statusTopPx + 72.dp.roundToPx(), 88.dp.roundToPx(), 32.dp.roundToPx())
        } else {
            // Example: a 200 dp panel and no card give a bottom of 248 dp, which is 496 px at
            // density 2. The top adds 96 dp to the status bar height, which is already in px.
            intArrayOf(48.dp.roundToPx(), statusTopPx + 96.dp.roundToPx(), 88.dp.roundToPx(), (below + 48.dp).roundToPx())
        }
    }
