/*
 * Lays out the whole map screen inside a BoxWithConstraints and wires its effects and callbacks.
 * The class holds the screen's services, plain values and MutableState holders as fields, and
 * invoke emits children in stacking order: map, photo pins, scrim, top bar, control groups, map
 * credit, info card, photo pair sheet, recording panel and tour overlay. Before drawing, it starts
 * LaunchedEffects keyed on request values from nav, so each new request runs its handler once.
 * Inset-derived heights and the record sheet and card heights held in MutableStates are shared by
 * the controls, so they sit clear of whichever panel is open. Callbacks write MutableStates that
 * the next composition reads.
 */
package com.braderio.trailog.ui

import android.content.Context
import android.location.Location
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.L10n
import com.braderio.trailog.app.Settings
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.design.MapControlGroup
import com.braderio.trailog.design.MapControlWidth
import com.braderio.trailog.design.Tok
import com.braderio.trailog.geo.TrackDay
import com.braderio.trailog.location.LocationService
import com.braderio.trailog.location.SignalQuality
import com.braderio.trailog.map.MapController
import com.braderio.trailog.map.MapSource
import com.braderio.trailog.map.TrailMapView
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.TrackLine
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.navigation.TrackNavigator.State as NavigatorState
import com.braderio.trailog.photos.PhotoPinsLayer
import com.braderio.trailog.photos.PhotoViewerRequest
import com.braderio.trailog.photos.TrackPhoto
import com.braderio.trailog.recording.TrackRecorder
import com.braderio.trailog.util.TrackPointHit
import com.braderio.trailog.util.distance
import com.itrailog.app.R
import kotlinx.coroutines.CoroutineScope
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng

/**
 * Content of the map screen's constraints box: the map, photo pins, top bar,
 * map controls, info cards, bottom panels and the feature tour overlay.
 */
class MapScreenContent(
    @JvmField val density: Density,
    @JvmField val nav: AppNavigation,
    @JvmField val store: TrackStore,
    @JvmField val controller: MapController,
    @JvmField val isWide: Boolean,
    @JvmField val navigator: TrackNavigator,
    @JvmField val recorder: TrackRecorder,
    @JvmField val userLocationState: MutableState<Location?>,
    @JvmField val tracksState: MutableState<List<Track>>,
    @JvmField val hasSelection: Boolean,
    @JvmField val detentState: MutableState<RecordDetent?>,
    @JvmField val scope: CoroutineScope,
    @JvmField val loadedTracks: List<Track>,
    @JvmField val liveTrackState: MutableState<Track?>,
    @JvmField val photoPairs: List<Pair<Track?, List<TrackPhoto>>>,
    @JvmField val photosOnMapState: State<Boolean>,
    @JvmField val settings: Settings,
    @JvmField val service: LocationService,
    @JvmField val sourcePickerState: MutableState<Boolean>,
    @JvmField val layersMenuState: MutableState<Boolean>,
    @JvmField val overflowMenuState: MutableState<Boolean>,
    @JvmField val focusedTrack: Track?,
    @JvmField val allPhotos: List<TrackPhoto>,
    @JvmField val busy: Boolean,
    @JvmField val showPhotos: Boolean,
    @JvmField val tourAnchors: SnapshotStateMap<TourStop, Rect?>,
    @JvmField val photoPair: Pair<Track, List<TrackPhoto>>?,
    @JvmField val context: Context,
    @JvmField val recordSheetHeightState: MutableState<Dp>,
    @JvmField val cardHeightState: MutableState<Dp>,
    @JvmField val trackPointHitState: MutableState<TrackPointHit?>,
    @JvmField val showPositionState: MutableState<Boolean>,
    @JvmField val selectedWaypointIdState: MutableState<Long?>,
    @JvmField val orphanState: MutableState<Track?>,
    @JvmField val mapSourceState: State<MapSource>,
    @JvmField val selectedPhotoIdState: MutableState<Long?>,
    @JvmField val offRoute: Double?,
    @JvmField val daysState: MutableState<List<TrackDay>>,
    @JvmField val mapDayState: MutableState<Long?>,
    @JvmField val mapDayLineState: MutableState<TrackLine?>,
    @JvmField val askPhotoAccessState: MutableState<Boolean>,
    @JvmField val photoAccessDeniedState: MutableState<Boolean>,
    @JvmField val authorizedState: State<Boolean>,
    @JvmField val waypointsState: State<List<Waypoint>>,
    @JvmField val panelHeightState: MutableState<Dp>,
    @JvmField val photoViewerState: MutableState<PhotoViewerRequest?>,
    @JvmField val tourStepState: MutableState<Int?>,
) {
    // Must be called from a BoxWithConstraints content block, because boxScope supplies maxHeight,
    // the pixel constraints and the align modifier. Later children draw above earlier ones, so the
    // order of the sections below is also their stacking order.
    @Composable
    operator fun invoke(boxScope: BoxWithConstraintsScope) {
        val finishedTrackId = nav.finishedTrackId
        val bottomEnd = Alignment.BottomEnd
        val bottomCenter = Alignment.BottomCenter
        val bottomStart = Alignment.BottomStart
        // availableHeight is the box height minus the status bar. For example, an 800 dp box under
        // a 24 dp status bar leaves 776 dp for the sheet and detent sizes.
        val screenHeight = boxScope.maxHeight
        val statusBars = WindowInsets.statusBars
        val statusBarHeight = with(density) { statusBars.getTop(this).toDp() }
        val availableHeight = screenHeight - statusBarHeight
        val navBarHeight = with(density) { WindowInsets.navigationBars.getBottom(this).toDp() }
        // Unlike statusBarHeight, this value stays in raw pixels as an Int, and it is handed to
        // the camera-related lambdas in that form.
        val statusBarTop = WindowInsets.statusBars.getTop(density)

        // Track focus request, bumped on each new focus
        val focusRequest = nav.focusRequest
        // Each effect lambda is remembered and rebuilt when one of its captured inputs
        // changes; LaunchedEffect itself restarts only when its key (here the focus request
        // value) changes, so a rebuilt lambda waits for the next key change.
        val appearanceEffect = remember(nav, store, controller, density, statusBarTop, isWide) {
            // recordSheetHeightState and cardHeightState are passed as holders but are not
            // remember keys, so the block reads their current values when it runs rather than
            // being rebuilt when they change.
            MapScreenMapScreenClosure17x1x1x1(
                nav, store, controller, density, statusBarTop, isWide,
                recordSheetHeightState, cardHeightState
            )
        }
        // Keyed on focusRequest alone; a change in density or status bar inset swaps the
        // remembered lambda but does not relaunch the running effect.
        LaunchedEffect(focusRequest, block = appearanceEffect)

        // Waypoint focus request, bumped on each new waypoint focus
        val waypointFocusRequest = nav.waypointFocusRequest
        // The three selection states are passed as holders and not as keys. Writes to them from
        // the block therefore neither rebuild it nor relaunch the effect.
        val waypointsEffect = remember(nav, store, controller) {
            focusWaypoint(
                nav, store, controller, trackPointHitState, showPositionState,
                selectedWaypointIdState
            )
        }
        LaunchedEffect(waypointFocusRequest, block = waypointsEffect)

        // Id of the waypoint just saved from the map
        val savedNewWaypointId = nav.savedNewWaypointId
        // Keyed on nav alone, so one block instance serves every new savedNewWaypointId value.
        val unitsEffect = remember(nav) {
            selectSavedWaypoint(
                nav, trackPointHitState, showPositionState, selectedWaypointIdState
            )
        }
        LaunchedEffect(savedNewWaypointId, block = unitsEffect)

        // Pending navigation request
        val navigationRequest = nav.navigationRequest
        // orphanState is captured but is not a key, so changing which holder is passed in would
        // not rebuild this block.
        val voiceEffect = remember(nav, store, navigator, recorder, controller, userLocationState) {
            MapScreenMapScreenClosure17x1x4x1(
                nav, store, navigator, recorder, controller, orphanState,
                userLocationState
            )
        }
        LaunchedEffect(navigationRequest, block = voiceEffect)

        // Track list
        val tracks = tracksState.value
        // LaunchedEffect compares keys with equals, and List equality is structural. A fresh list
        // holding the same tracks in the same order does not relaunch the check, while any added,
        // removed or changed track does.
        val tracksEffect = remember(navigator, tracksState) { stopNavigationIfTrackGone(navigator, tracksState) }
        LaunchedEffect(tracks, block = tracksEffect)

        // Selection
        val selectionEffect = remember(hasSelection, detentState) { collapseRecordSheetOnSelection(hasSelection, detentState) }
        // The remember above is keyed on hasSelection as well, so each time the flag flips, the
        // relaunched block captures the new value.
        LaunchedEffect(hasSelection, block = selectionEffect)

        // Map
        val mapSource = mapSourceState.value
        // Remembered with no keys, so the initial camera is computed once from the last known fix
        // and later fixes do not move it. Zoom is 16 with a fix and 3 without.
        val cameraPosition = remember {
            val lastLocation = service.latest.value
            val builder = CameraPosition.Builder()
            val target = if (lastLocation != null) {
                LatLng(lastLocation.latitude, lastLocation.longitude)
            } else {
                LatLng(35.0, 105.0)
            }
            builder.target(target).zoom(if (lastLocation != null) 16.0 else 3.0).build()
        }
        val mapModifier = Modifier.fillMaxSize()
        // Rebuilt when loadedTracks is a different list; the selection and photo state holders are
        // captured without being keys.
        val onMapClick = remember(nav, controller, userLocationState, scope, loadedTracks, liveTrackState, store) {
            MapScreenLambda42(
                nav, controller, scope, selectedPhotoIdState, userLocationState,
                trackPointHitState, showPositionState, selectedWaypointIdState, loadedTracks,
                liveTrackState, store
            )
        }
        val onMapLongClick = remember(store, recorder, nav) { MapScreenLambda39(store, recorder, nav, 5) }
        TrailMapView(
            mapSource, controller, cameraPosition, mapModifier,
            onMapClick = onMapClick, onMapLongClick = onMapLongClick
        )
        // Raw pixel height of the box constraints, kept as a Float for camera padding math next to
        // the pixel statusBarTop.
        val maxHeightPx = boxScope.constraints.maxHeight.toFloat()
        // Sixty percent of the available height plus the navigation bar. For example, 776 dp
        // available and a 48 dp navigation bar give 465.6 + 48 = 513.6 dp, the height used both
        // for photo focusing and for the photo pair sheet.
        val sheetHeight = availableHeight * 0.6f + navBarHeight

        // Photo to focus (track id, photo id)
        val focusPhoto = nav.focusPhoto
        // Receives sheetHeight as a plain Float through .value, while sheetHeight itself, as a Dp,
        // is the remember key.
        val pairsEffect = remember(nav, photosOnMapState, settings, photoPairs, density, controller, statusBarTop, maxHeightPx, sheetHeight) {
            MapScreenMapScreenClosure17x1x10x1(
                nav, settings, photoPairs, photosOnMapState, selectedWaypointIdState,
                trackPointHitState, showPositionState, selectedPhotoIdState, density, controller,
                statusBarTop, maxHeightPx, sheetHeight.value
            )
        }
        // Relaunches when the focusPhoto value or the number of pairs changes; same-size
        // changes to pair contents reuse the running effect.
        LaunchedEffect(focusPhoto, photoPairs.size, block = pairsEffect)

        // Photo pins
        val photos = ArrayList<TrackPhoto>()
        // Flattens every pair's photos into one list in pair order, keeping duplicates. The list
        // is rebuilt on every composition.
        for (entry in photoPairs) {
            photos.addAll(entry.second)
        }
        val selectedPhotoId = selectedPhotoIdState.value
        // Shares the pixel inputs of the photo focus effect, so a tapped pin and a requested photo
        // are centred with the same sheet height and insets.
        val onPhotoClick = remember(nav, density, controller, statusBarTop, maxHeightPx, sheetHeight) {
            MapScreenPhotoCenterLambda(
                nav, selectedWaypointIdState, trackPointHitState, showPositionState,
                selectedPhotoIdState, density, controller, statusBarTop, maxHeightPx, sheetHeight.value
            )
        }
        // Keyed on nav only; the cleared state holders are captured as they are.
        val onPhotoDismiss = remember(nav) {
            MapScreenWaypointClearLambda(
                nav, selectedPhotoIdState, trackPointHitState, showPositionState,
                selectedWaypointIdState
            )
        }
        // Emitted right after the map, so pins draw above the tiles but below the scrim and every
        // control.
        PhotoPinsLayer(controller, photos, selectedPhotoId, onPhotoClick, onPhotoDismiss)

        // Top scrim
        // A 90 dp band fading from background colour at 55 % alpha to transparent keeps the
        // top bar readable over map tiles.
        val scrimModifier = Modifier.fillMaxWidth().height(90.dp)
        val scrimColor = Tok.background.copy(alpha = 0.55f)
        val transparent = Color.Transparent
        Box(scrimModifier.background(Brush.verticalGradient(listOf(scrimColor, transparent))))

        // Top bar
        val offRouteBanner: (@Composable () -> Unit)? = if (navigator.state == NavigatorState.OFF_ROUTE) {
            { OffRouteBanner(offRoute) }
        } else {
            null
        }
        // The raw navigator track id goes to the top bar even when that track is also loaded.
        val trackId = navigator.trackId
        // Signal quality comes from the latest user location together with whether the service
        // reports GNSS.
        val quality = SignalQuality.of(userLocationState.value, service.hasGNSS)
        // The navigated track is kept separately only when it is not already loaded, so it is
        // never listed twice.
        var navigatedTrackId: Long? = navigator.trackId
        if (navigatedTrackId != null) {
            if (nav.loadedTrackIds.contains(navigatedTrackId)) {
                navigatedTrackId = null
            }
        }
        // The navigated track comes first, then the loaded ids in nav's order. For example,
        // navigating track 9 with loaded ids [3, 7] gives [9, 3, 7]; navigating track 7 gives [3,
        // 7].
        val shownIds = listOfNotNull(navigatedTrackId) + nav.loadedTrackIds
        val shownTracks = ArrayList<Track>()
        val size = shownIds.size
        var index = 0
        // Looks up each id by linear search over tracksState. An id with no matching track is
        // dropped without error, so shownTracks can be shorter than shownIds.
        while (index < size) {
            val id = shownIds[index]
            index++
            var match: Track? = null
            for (candidate in tracksState.value) {
                if (candidate.id == id) {
                    match = candidate
                    break
                }
            }
            if (match != null) {
                shownTracks.add(match)
            }
        }
        val focusedTrackId = nav.focusedTrackId
        // Captures the tracksState holder rather than the list, so the callback sees tracks added
        // after it was built.
        val onFocusTrack = remember(nav, tracksState) { MapScreenMapScreenClosure17x1x17x1(nav, tracksState, 0) }
        val icon = mapSourceState.value.icon
        // Each menu opener is remembered on its own MutableState holder, so the same callback
        // instance survives recompositions.
        val onSourcePicker = remember(sourcePickerState) { MapScreenLambda2(sourcePickerState, 27) }
        val onLayersMenu = remember(layersMenuState) { MapScreenLambda2(layersMenuState, 28) }
        val onOverflowMenu = remember(overflowMenuState) { MapScreenLambda2(overflowMenuState, 29) }
        val onFirstSetting = remember(nav) { MapScreenTrackToggleLambda(nav, 0) }
        val onSecondSetting = remember(nav) { MapScreenTrackToggleLambda(nav, 1) }
        // A day sheet is offered only when a track is focused and its day list is non-empty. The
        // lambda object is built and invoked inside the composable content each time the sheet
        // composes.
        val trackSheet: (@Composable () -> Unit)? = if (focusedTrack != null && !daysState.value.isEmpty()) {
            {
                MapScreenLambda43(
                    statusBarTop, daysState, mapDayState, mapDayLineState,
                    recordSheetHeightState, cardHeightState, density, nav, store, controller,
                    focusedTrack, scope, isWide
                )()
            }
        } else {
            null
        }
        // The help badge is null when there are no photos and nothing is recorded or navigated;
        // otherwise it carries showPhotos.
        val helpBadge: Boolean? = if (allPhotos.isEmpty() && !busy) null else showPhotos
        // onHelp captures both photo access holders, so it can read and write them when tapped.
        val onHelp = remember(settings, photosOnMapState) { MapScreenLambda20(settings, askPhotoAccessState, photoAccessDeniedState, photosOnMapState, 3) }
        TopBar(
            offRouteBanner, trackId, quality, shownTracks, focusedTrackId,
            onFocusTrack, icon, onSourcePicker,
            onLayersMenu, onOverflowMenu,
            onFirstSetting, onSecondSetting,
            trackSheet, helpBadge, tourAnchors, onHelp
        )

        // Layout of the lower controls
        val recordDetent = detentState.value
        // Only narrow layouts lift the lower controls by the record sheet's height. In wide
        // layouts the record panel is aligned bottom-start instead.
        val recordSheetOffset = if (!isWide && recordDetent != null) {
            recordSheetHeightState.value
        } else {
            0.dp
        }
        // The controls hide whenever a photo pair is open. On narrow screens they also hide when
        // the record sheet is taller than the HALF detent plus the navigation bar plus a 1 dp
        // tolerance. For example, if HALF yields 300 and the navigation bar is 48 dp, a sheet of
        // 349 dp keeps the controls while 350 dp hides them.
        val controlsHidden = !(photoPair == null && (isWide || recordDetent == null ||
            recordSheetHeightState.value <=
                RecordDetent.HALF.height(availableHeight.value, false).dp + navBarHeight + 1.dp))
        // The track named by nav.finishedTrackId, looked up in tracksState. It stays null when no
        // id is set or the id matches no track.
        var openedTrack: Track? = null
        if (finishedTrackId != null) {
            for (candidate in tracksState.value) {
                if (candidate.id == finishedTrackId) {
                    openedTrack = candidate
                    break
                }
            }
        }
        // On narrow screens the controls sit 8 dp above the sheet, or 40 dp above the navigation
        // bar when no sheet is open. For example, a 48 dp bar gives 88 dp, and a 400 dp sheet
        // gives 408 dp.
        val controlsBottom = if (isWide) {
            navBarHeight + 8.dp
        } else {
            (if (recordDetent == null) navBarHeight + 32.dp else recordSheetOffset) + 8.dp
        }

        // Fit and follow controls, while recording or navigating
        if (busy && !controlsHidden) {
            // In wide layouts this group is aligned bottom-end and padded by MapControlWidth plus
            // 28 dp, so it sits left of the control column. On narrow screens it goes
            // bottom-start. A measured card height on narrow screens lifts it 8 dp above the card.
            val guideModifier = with(boxScope) { Modifier.align(if (isWide) bottomEnd else bottomStart) }.padding(
                start = 16.dp,
                end = if (isWide) MapControlWidth + 16.dp + 12.dp else 0.dp,
                bottom = if (!isWide && cardHeightState.value > 0.dp) {
                    cardHeightState.value + 8.dp
                } else {
                    controlsBottom
                },
            )
            // The lambda object is built and applied to the group's receiver scope on every
            // composition of the group.
            MapControlGroup(guideModifier) {
                MapScreenLambda45(
                    navigator, nav, controller, recorder, userLocationState, density,
                    statusBarTop, isWide, authorizedState, recordSheetHeightState, cardHeightState
                )(this)
            }
        }

        // Map control column
        if (!controlsHidden) {
            // Uses the same bottom rule as the fit and follow group, so both rise together above a
            // measured card.
            val columnModifier = with(boxScope) { Modifier.align(bottomEnd) }.padding(
                end = 16.dp,
                bottom = if (!isWide && cardHeightState.value > 0.dp) {
                    cardHeightState.value + 8.dp
                } else {
                    controlsBottom
                },
            )
            // Narrow layouts space the control groups wider apart, at 20 dp versus 12 dp.
            val columnSpacing = if (!isWide) 20.dp else 12.dp
            Column(columnModifier, Arrangement.spacedBy(columnSpacing), Alignment.End) {
                // The record control is offered only while nothing is being recorded or navigated
                // and no record panel is shown.
                if (!busy && recordDetent == null) {
                    MapControlGroup(Modifier.tourAnchor(TourStop.RECORD, tourAnchors)) {
                        MapScreenLambda46(0, nav, authorizedState)()
                    }
                }
                // Unlike the record control, the tracks group appears whenever the column is
                // shown.
                MapControlGroup(Modifier.tourAnchor(TourStop.TRACKS, tourAnchors)) {
                    MapScreenLambda47(0, nav)(this)
                }
                Row(Modifier, Arrangement.spacedBy(8.dp), Alignment.CenterVertically) {
                    // The zoom badge sits left of the location group in a row aligned on their
                    // vertical centres.
                    ZoomLevelBadge(controller)
                    MapControlGroup {
                        NavPanelLambda0(controller, userLocationState, authorizedState, 2)()
                    }
                }
            }
        }

        // Map credit
        if (!(!isWide && (recordDetent != null || openedTrack != null && !hasSelection))) {
            // Reached only when the layout is wide, or when no record panel is open and no
            // finished track card is taking the bottom edge.
            val source = mapSourceState.value
            val creditRes = source.creditRes
            // A creditRes of 0 means the source has no localised credit, so its literal credit
            // string is shown instead.
            val credit = if (creditRes != 0) L10n.str(creditRes) else source.credit
            val textColor = Tok.textPrimary
            val fontSize = 10.sp
            // Centred 4 dp above the navigation bar on a 25 % alpha background, and cut to a
            // single line.
            Text(
                credit,
                with(boxScope) { Modifier.align(bottomCenter) }
                    .padding(bottom = navBarHeight + 4.dp)
                    .background(Tok.background.copy(alpha = 0.25f), RoundedCornerShape(4.dp))
                    .padding(horizontal = 6.dp, vertical = 2.dp),
                color = textColor, fontSize = fontSize, maxLines = 1
            )
        }

        // Info card
        val selectedWaypointId = selectedWaypointIdState.value
        // Resolved against waypointsState. An id that matches no waypoint leaves this null, so a
        // stale id by itself does not show a waypoint card.
        val selectedWaypoint: Waypoint?
        if (selectedWaypointId != null) {
            var match: Waypoint? = null
            for (candidate in waypointsState.value) {
                if (candidate.id == selectedWaypointId) {
                    match = candidate
                    break
                }
            }
            selectedWaypoint = match
        } else {
            selectedWaypoint = null
        }
        // The finished track card needs no record panel and no selection, so any selection
        // replaces it.
        val showTrackCard = openedTrack != null && recordDetent == null && !hasSelection
        // Because && binds tighter than ||, this reads as (hasSelection and something selected) or
        // showTrackCard. A set hasSelection with no waypoint, hit or position shows no card.
        val showCard = hasSelection && (selectedWaypoint != null || trackPointHitState.value != null ||
            showPositionState.value) || showTrackCard
        // On narrow screens the finished track card drops all padding and sits edge to edge at the
        // screen bottom.
        val fullWidthCard = !isWide && showTrackCard && !hasSelection
        // Keyed on showCard in both remember and LaunchedEffect, so the block is rebuilt and
        // relaunched on every flip of the flag.
        val showCardEffect = remember(showCard) { resetCardHeightWhenHidden(showCard, cardHeightState) }
        LaunchedEffect(showCard, block = showCardEffect)
        if (showCard) {
            // In wide layouts with a record panel, the card clears the panel, which itself is
            // padded navBarHeight + 16 dp. For example, a 300 dp sheet and a 48 dp bar give 300 +
            // 64 + 8 = 372 dp.
            val cardBottom = if (isWide && recordDetent != null) {
                recordSheetHeightState.value + (navBarHeight + 16.dp) + 8.dp
            } else if (isWide) {
                navBarHeight + 8.dp
            } else if (recordDetent != null) {
                recordSheetHeightState.value + 8.dp
            } else {
                navBarHeight + 32.dp
            }
            val cardModifier = with(boxScope) { Modifier.align(if (isWide) bottomStart else bottomCenter) }
                .padding(horizontal = if (fullWidthCard) 0.dp else 16.dp)
                .padding(bottom = if (fullWidthCard) 0.dp else cardBottom)
            // Wide layouts use a fixed 380 dp card; narrow ones use the full width minus any
            // horizontal padding.
            val sizedCardModifier = if (isWide) cardModifier.width(380.dp) else cardModifier.fillMaxWidth()
            // Rebuilt when density or boxScope differ, so the positioning callback captures the
            // new scope.
            val onCardPositioned = remember(density, boxScope) { MapScreenLambda39(density, boxScope, cardHeightState) }
            val positionedModifier = sizedCardModifier.onGloballyPositioned(onCardPositioned)
            Box(positionedModifier) {
                // Precedence is waypoint first, then track point hit, then position, then the
                // finished track. Only the first that applies is drawn.
                if (selectedWaypoint != null) {
                    // Collects the selected waypoint's siblings, meaning those with the same
                    // trackId, and orders them with sortedByTime for previous and next stepping.
                    val trackWaypoints = ArrayList<Waypoint>()
                    for (candidate in waypointsState.value) {
                        if (candidate.trackId == selectedWaypoint.trackId) {
                            trackWaypoints.add(candidate)
                        }
                    }
                    val sortedWaypoints = trackWaypoints.sortedByTime()
                    // Finds the selected waypoint's index in the sorted list, or -1 if it is
                    // absent. For example, with [a, b, c] and b selected, position is 1, so
                    // previous is a and next is c. With a selected, previous is null and the
                    // previous button is omitted.
                    val iterator = sortedWaypoints.iterator()
                    var position = 0
                    while (true) {
                        if (!iterator.hasNext()) {
                            position = -1
                            break
                        }
                        if (iterator.next().id == selectedWaypoint.id) {
                            break
                        }
                        position++
                    }
                    val allTracks = tracksState.value
                    val recordingTrack = liveTrackState.value
                    val recordingTrackId: Long? = recordingTrack?.id
                    // The same closure class as onFocusTrack, but built with a different trailing
                    // argument and used here to supply track colours.
                    val trackColorOf = remember(nav, tracksState) { MapScreenMapScreenClosure17x1x17x1(nav, tracksState, 2) }
                    val waypointTint = waypointTint(
                        selectedWaypoint, allTracks, recordingTrackId, trackColorOf
                    )
                    val previous = sortedWaypoints.getOrNull(position - 1)
                    val onPrevious: (() -> Unit)? = if (previous == null) {
                        null
                    } else {
                        // This remember sits inside a conditional branch and is keyed on the
                        // neighbour, so stepping to a new neighbour rebuilds the callback.
                        remember(nav, controller, previous) {
                            MapScreenLambda50(previous, nav, controller, selectedWaypointIdState, 0)
                        }
                    }
                    val next = sortedWaypoints.getOrNull(position + 1)
                    val onNext: (() -> Unit)? = if (next == null) {
                        null
                    } else {
                        remember(nav, controller, next) {
                            MapScreenLambda50(next, nav, controller, selectedWaypointIdState, 1)
                        }
                    }
                    val onClose = remember(nav) {
                        MapScreenMapScreenClosure17x1x30x4x1(
                            nav, selectedWaypointIdState, trackPointHitState, showPositionState, 0
                        )
                    }
                    WaypointCard(selectedWaypoint, waypointTint, onPrevious, onNext, onClose)
                } else if (trackPointHitState.value != null) {
                    // Read again after the non-null check in the branch condition, so the hit used
                    // below is the value that passed that check.
                    val hit: TrackPointHit = trackPointHitState.value!!
                    var hitTrack: Track? = null
                    for (candidate in tracksState.value) {
                        // A hit with no trackId matches no track, so its colour falls back to
                        // Tok.trackRecorded, the same colour used when the hit is on the live
                        // recording track.
                        val hitTrackId = hit.trackId
                        if (hitTrackId != null && candidate.id == hitTrackId) {
                            hitTrack = candidate
                            break
                        }
                    }
                    val hitColor: Color = if (hitTrack != null) {
                        val recordingTrack = liveTrackState.value
                        if (recordingTrack == null || hitTrack.id != recordingTrack.id) {
                            trackColor(nav, tracksState, hitTrack)
                        } else {
                            Tok.trackRecorded
                        }
                    } else {
                        Tok.trackRecorded
                    }
                    val onClose = remember(nav) {
                        MapScreenMapScreenClosure17x1x30x4x1(
                            nav, selectedWaypointIdState, trackPointHitState, showPositionState, 1
                        )
                    }
                    TrackPointCard(hit, hitColor, onClose)
                } else if (showPositionState.value) {
                    val onClose = remember(nav) {
                        MapScreenMapScreenClosure17x1x30x4x1(
                            nav, selectedWaypointIdState, trackPointHitState, showPositionState, 2
                        )
                    }
                    PositionCard(onClose)
                } else if (openedTrack != null) {
                    // Remembered per track id, starting hidden and then targeting visible. The 250
                    // ms fade-in runs when the card first appears and again when a different
                    // finished track takes its place.
                    val visibilityState = remember(openedTrack.id) { MutableTransitionState(false) }
                    visibilityState.targetState = true
                    val cardEnter = fadeIn(tween(250))
                    AnimatedVisibility(visibilityState, enter = cardEnter) {
                        MapScreenLambda52(openedTrack, nav, fullWidthCard, navBarHeight.value, panelHeightState)(this)
                    }
                }
            }
        }

        // Bottom sheet for the chosen pair
        val pairVisible = photoPair != null
        // Slides by the full content height, so the sheet enters from below the screen edge and
        // leaves the same way.
        val pairEnter = slideInVertically { it }
        val pairExit = slideOutVertically { it }
        AnimatedVisibility(
            pairVisible,
            with(boxScope) { Modifier.align(bottomCenter) },
            pairEnter,
            pairExit,
        ) {
            MapScreenLambda55(
                photoPair, sheetHeight.value, navBarHeight.value, density, controller, statusBarTop, maxHeightPx,
                nav, store, selectedPhotoIdState, photoViewerState
            )(this)
        }

        // Recording panel
        val recordPanelVisible = recordDetent != null && photoPair == null
        // Hidden while a photo pair is open, so the photo pair sheet takes precedence over the
        // record panel.
        val recordEnter = slideInVertically { it } + fadeIn()
        // On narrow screens, when a finished track is set, the panel only fades out over 250 ms.
        // This matches the track card's 250 ms fade-in in the same bottom spot instead of sliding
        // away beneath it.
        val recordExit: ExitTransition = if (!isWide && finishedTrackId != null) {
            fadeOut(tween(250))
        } else {
            slideOutVertically { it } + fadeOut()
        }
        AnimatedVisibility(
            recordPanelVisible,
            with(boxScope) { Modifier.align(if (isWide) bottomStart else bottomCenter) }.padding(
                start = if (isWide) 16.dp else 0.dp,
                bottom = if (isWide) navBarHeight + 16.dp else 0.dp,
            ),
            recordEnter,
            recordExit,
        ) {
            // Gets the available and navigation bar heights as Floats, so it can size its detents
            // and write the sheet and panel height holders that the controls above read.
            MapScreenRecordPanelLambda(
                isWide, availableHeight.value, navBarHeight.value, offRoute, detentState, navigator,
                recorder, nav, recordSheetHeightState, panelHeightState
            )(this)
        }

        // Feature tour
        val tourStep = tourStepState.value
        val tourIcon = mapSourceState.value.icon
        // Remembered with no keys, since it captures only the tourStepState holder.
        val onTourStep = remember { MapScreenLambda4(tourStepState, 12) }
        val onTourDone = remember(context) { MapScreenKtExternalSyntheticLambda35(context, tourStepState, 2) }
        // Emitted last, so the tour overlay covers everything and can outline the anchors
        // registered with tourAnchors.
        FeatureTourOverlay(tourAnchors, tourStep, tourIcon, onTourStep, onTourDone)
    }
}

/** Off-route notice of the top bar: the distance to the route, when known. */
@Composable
private fun OffRouteBanner(offRoute: Double?) {
    // Units come from the AppServices settings flow and not from the settings passed to the class,
    // and recomposition follows changes to that flow.
    val units by AppServices.settings.units.flow.collectAsState()
    val label = stringResource(R.string.nav_off_route)
    // Without a distance only the label is shown. With one, the label is followed by a dot and the
    // value and unit produced by distance for the current units.
    val text = if (offRoute == null) label else distance(offRoute, units).let { "$label · ${it.value} ${it.unit}" }
    Text(text, color = Tok.trackRecorded, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
}
