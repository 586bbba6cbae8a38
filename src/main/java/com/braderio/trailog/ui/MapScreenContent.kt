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
    @JvmField val settings: AppNavigation,
    @JvmField val store: TrackStore,
    @JvmField val controller: MapController,
    @JvmField val isWide: Boolean,
    @JvmField val navigator: TrackNavigator,
    @JvmField val recorder: TrackRecorder,
    @JvmField val userLocationState: MutableState<Location?>,
    @JvmField val tracksState: MutableState<List<Track>>,
    @JvmField val hasSelection: Boolean,
    @JvmField val updateCheckState: MutableState<RecordDetent?>,
    @JvmField val scope: CoroutineScope,
    @JvmField val loadedTracks: List<Track>,
    @JvmField val selectedTrackState: MutableState<Track?>,
    @JvmField val trackListPairs: List<Pair<Track?, List<TrackPhoto>>>,
    @JvmField val focusState: State<Boolean>,
    @JvmField val settingsSecond: Settings,
    @JvmField val service: LocationService,
    @JvmField val sourcePickerState: MutableState<Boolean>,
    @JvmField val layersMenuState: MutableState<Boolean>,
    @JvmField val overflowMenuState: MutableState<Boolean>,
    @JvmField val track: Track?,
    @JvmField val waypointsOfTrack: List<TrackPhoto>,
    @JvmField val isFirstLaunch: Boolean,
    @JvmField val hasHelp: Boolean,
    @JvmField val photoMap: SnapshotStateMap<TourStop, Rect?>,
    @JvmField val pair: Pair<Track, List<TrackPhoto>>?,
    @JvmField val context: Context,
    @JvmField val recordSheetHeightState: MutableState<Dp>,
    @JvmField val cardHeightState: MutableState<Dp>,
    @JvmField val trackPointHitState: MutableState<TrackPointHit?>,
    @JvmField val showPositionState: MutableState<Boolean>,
    @JvmField val selectedWaypointIdState: MutableState<Long?>,
    @JvmField val announcementState: MutableState<Track?>,
    @JvmField val mapSourceState: State<MapSource>,
    @JvmField val selectedPhotoIdState: MutableState<Long?>,
    @JvmField val maxDistance: Double?,
    @JvmField val trackPointsState: MutableState<List<TrackDay>>,
    @JvmField val trackPanelState: MutableState<Long?>,
    @JvmField val trackPanelScrollState: MutableState<TrackLine?>,
    @JvmField val helpShownState: MutableState<Boolean>,
    @JvmField val helpStepState: MutableState<Boolean>,
    @JvmField val followState: State<Boolean>,
    @JvmField val waypointsState: State<List<Waypoint>>,
    @JvmField val panelHeightState: MutableState<Dp>,
    @JvmField val navSheetState: MutableState<PhotoViewerRequest?>,
    @JvmField val tourStepState: MutableState<Int?>,
) {
    @Composable
    operator fun invoke(boxScope: BoxWithConstraintsScope) {
        val trackSort = settings.finishedTrackId
        val bottomEnd = Alignment.BottomEnd
        val bottomCenter = Alignment.BottomCenter
        val bottomStart = Alignment.BottomStart
        val screenHeight = boxScope.maxHeight
        val statusBars = WindowInsets.statusBars
        val statusBarHeight = with(density) { statusBars.getTop(this).toDp() }
        val availableHeight = screenHeight - statusBarHeight
        val navBarHeight = with(density) { WindowInsets.navigationBars.getBottom(this).toDp() }
        val statusBarTop = WindowInsets.statusBars.getTop(density)

        // Map appearance
        val mapAppearance = settings.focusRequest
        // Each effect lambda is remembered and rebuilt when one of its captured inputs
        // changes; LaunchedEffect itself restarts only when its key (here the map appearance
        // value) changes, so a rebuilt lambda waits for the next key change.
        val appearanceEffect = remember(settings, store, controller, density, statusBarTop, isWide) {
            MapScreenMapScreenClosure17x1x1x1(
                settings, store, controller, density, statusBarTop, isWide,
                recordSheetHeightState, cardHeightState
            )
        }
        // Keyed on mapAppearance alone; a change in density or status bar inset swaps the
        // remembered lambda but does not relaunch the running effect.
        LaunchedEffect(mapAppearance, block = appearanceEffect)

        // Waypoint visibility
        val showWaypoints = settings.waypointFocusRequest
        val waypointsEffect = remember(settings, store, controller) {
            focusWaypoint(
                settings, store, controller, trackPointHitState, showPositionState,
                selectedWaypointIdState
            )
        }
        LaunchedEffect(showWaypoints, block = waypointsEffect)

        // Units
        val units = settings.savedNewWaypointId
        val unitsEffect = remember(settings) {
            selectSavedWaypoint(
                settings, trackPointHitState, showPositionState, selectedWaypointIdState
            )
        }
        LaunchedEffect(units, block = unitsEffect)

        // Navigation voice
        val navigationVoice = settings.navigationRequest
        val voiceEffect = remember(settings, store, navigator, recorder, controller, userLocationState) {
            MapScreenMapScreenClosure17x1x4x1(
                settings, store, navigator, recorder, controller, announcementState,
                userLocationState
            )
        }
        LaunchedEffect(navigationVoice, block = voiceEffect)

        // Track list
        val tracks = tracksState.value
        val tracksEffect = remember(navigator, tracksState) { stopNavigationIfTrackGone(navigator, tracksState) }
        LaunchedEffect(tracks, block = tracksEffect)

        // Selection
        val selectionKey: Boolean = hasSelection
        val selectionEffect = remember(hasSelection, updateCheckState) { collapseRecordSheetOnSelection(hasSelection, updateCheckState) }
        LaunchedEffect(selectionKey, block = selectionEffect)

        // Map
        val mapSource = mapSourceState.value
        // The starting camera is remembered once and never recomputed, so later location
        // updates do not move the map through this value.
        val cameraPosition = remember {
            val lastLocation = service.latest.value
            val builder = CameraPosition.Builder()
            // With no known fix the camera opens at 35, 105 and zoom 3; with a fix it centres
            // on the last location at zoom 16.
            val target = if (lastLocation != null) {
                LatLng(lastLocation.latitude, lastLocation.longitude)
            } else {
                LatLng(35.0, 105.0)
            }
            builder.target(target).zoom(if (lastLocation != null) 16.0 else 3.0).build()
        }
        val mapModifier = Modifier.fillMaxSize()
        val onMapClick = remember(settings, controller, userLocationState, scope, loadedTracks, selectedTrackState, store) {
            MapScreenLambda42(
                settings, controller, scope, selectedPhotoIdState, userLocationState,
                trackPointHitState, showPositionState, selectedWaypointIdState, loadedTracks,
                selectedTrackState, store
            )
        }
        val onMapLongClick = remember(store, recorder, settings) { MapScreenLambda39(store, recorder, settings, 5) }
        TrailMapView(
            mapSource, controller, cameraPosition, mapModifier,
            onMapClick = onMapClick, onMapLongClick = onMapLongClick
        )
        val maxHeightPx = boxScope.constraints.maxHeight.toFloat()
        // Sheet height is 60 % of the height below the status bar plus the navigation bar
        // inset, e.g. 800 dp available and 48 dp nav bar gives 528 dp.
        val sheetHeight = availableHeight * 0.6f + navBarHeight

        // Track list pairs
        val helpImprove = settings.focusPhoto
        val pairsEffect = remember(settings, focusState, settingsSecond, trackListPairs, density, controller, statusBarTop, maxHeightPx, sheetHeight) {
            MapScreenMapScreenClosure17x1x10x1(
                settings, settingsSecond, trackListPairs, focusState, selectedWaypointIdState,
                trackPointHitState, showPositionState, selectedPhotoIdState, density, controller,
                statusBarTop, maxHeightPx, sheetHeight.value
            )
        }
        // Relaunches when the helpImprove value or the number of pairs changes; same-size
        // changes to pair contents reuse the running effect.
        LaunchedEffect(helpImprove, trackListPairs.size, block = pairsEffect)

        // Photo pins
        val photos = ArrayList<TrackPhoto>()
        // Each pair's second element is expected to be a List, and its items are flattened in
        // pair order into one photo list for the pin layer; an empty pair list gives no pins.
        for (entry in trackListPairs) {
            photos.addAll(entry.second)
        }
        val selectedPhotoId = selectedPhotoIdState.value
        val onPhotoClick = remember(settings, density, controller, statusBarTop, maxHeightPx, sheetHeight) {
            MapScreenPhotoCenterLambda(
                settings, selectedWaypointIdState, trackPointHitState, showPositionState,
                selectedPhotoIdState, density, controller, statusBarTop, maxHeightPx, sheetHeight.value
            )
        }
        val onPhotoDismiss = remember(settings) {
            MapScreenWaypointClearLambda(
                settings, selectedPhotoIdState, trackPointHitState, showPositionState,
                selectedWaypointIdState
            )
        }
        PhotoPinsLayer(controller, photos, selectedPhotoId, onPhotoClick, onPhotoDismiss)

        // Top scrim
        val companion = Modifier
        // A 90 dp band fading from background colour at 55 % alpha to transparent keeps the
        // top bar readable over map tiles.
        val scrimModifier = companion.fillMaxWidth().height(90.dp)
        val scrimColor = Tok.background.copy(alpha = 0.55f)
        val transparent = Color.Transparent
        Box(scrimModifier.background(Brush.verticalGradient(listOf(scrimColor, transparent))))

        // Top bar
        val offRouteBanner: (@Composable () -> Unit)? = if (navigator.state == NavigatorState.OFF_ROUTE) {
            { OffRouteBanner(maxDistance) }
        } else {
            null
        }
        val trackId = navigator.trackId
        val quality = SignalQuality.of(userLocationState.value, service.hasGNSS)
        var navigatedTrackId: Long? = navigator.trackId
        // The navigated track is dropped here when it is already loaded, so it is not listed
        // twice.
        if (navigatedTrackId != null) {
            if (settings.loadedTrackIds.contains(navigatedTrackId)) {
                navigatedTrackId = null
            }
        }
        // The navigated track, when present, comes first, followed by loaded tracks in their
        // stored order.
        val shownIds = listOfNotNull(navigatedTrackId) + settings.loadedTrackIds
        val shownTracks = ArrayList<Track>()
        val size = shownIds.size
        var index = 0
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
            // Ids with no matching track in the current list are skipped silently rather than
            // failing.
            if (match != null) {
                shownTracks.add(match)
            }
        }
        val focusedTrackId = settings.focusedTrackId
        val onFocusTrack = remember(settings, tracksState) { MapScreenMapScreenClosure17x1x17x1(settings, tracksState, 0) }
        val icon = mapSourceState.value.icon
        val onSourcePicker = remember(sourcePickerState) { MapScreenLambda2(sourcePickerState, 27) }
        val onLayersMenu = remember(layersMenuState) { MapScreenLambda2(layersMenuState, 28) }
        val onOverflowMenu = remember(overflowMenuState) { MapScreenLambda2(overflowMenuState, 29) }
        val onFirstSetting = remember(settings) { MapScreenTrackToggleLambda(settings, 0) }
        val onSecondSetting = remember(settings) { MapScreenTrackToggleLambda(settings, 1) }
        val trackSheet: (@Composable () -> Unit)? = if (track != null && !trackPointsState.value.isEmpty()) {
            {
                MapScreenLambda43(
                    statusBarTop, trackPointsState, trackPanelState, trackPanelScrollState,
                    recordSheetHeightState, cardHeightState, density, settings, store, controller,
                    track, scope, isWide
                )()
            }
        } else {
            null
        }
        // The help badge is null when the track has no waypoints and this is not the first
        // launch; otherwise it carries hasHelp.
        val helpBadge: Boolean? = if (waypointsOfTrack.isEmpty() && !isFirstLaunch) null else hasHelp
        val onHelp = remember(settingsSecond, focusState) { MapScreenLambda20(settingsSecond, helpShownState, helpStepState, focusState, 3) }
        TopBar(
            offRouteBanner, trackId, quality, shownTracks, focusedTrackId,
            onFocusTrack, icon, onSourcePicker,
            onLayersMenu, onOverflowMenu,
            onFirstSetting, onSecondSetting,
            trackSheet, helpBadge, photoMap, onHelp
        )

        // Layout of the lower controls
        val recordDetent = updateCheckState.value
        val recordSheetOffset = if (!isWide && recordDetent != null) {
            recordSheetHeightState.value
        } else {
            0.dp
        }
        // Controls are shown only with no pair chosen and, on narrow screens during recording,
        // only while the record sheet is at most one dp above the half detent plus the nav
        // bar; a taller sheet hides them.
        val controlsHidden = !(pair == null && (isWide || recordDetent == null ||
            recordSheetHeightState.value <=
                RecordDetent.HALF.height_u2odXSk(availableHeight.value, false).dp + navBarHeight + 1.dp))
        val openedTrackId = trackSort
        var openedTrack: Track? = null
        if (openedTrackId != null) {
            for (candidate in tracksState.value) {
                if (candidate.id == openedTrackId) {
                    openedTrack = candidate
                    break
                }
            }
        }
        // Wide screens sit controls 8 dp above the nav bar; narrow screens use nav bar + 32 dp
        // with no recording, or the record sheet height, then add 8 dp.
        val controlsBottom = if (isWide) {
            navBarHeight + 8.dp
        } else {
            (if (recordDetent == null) navBarHeight + 32.dp else recordSheetOffset) + 8.dp
        }

        // First-launch guide controls
        if (isFirstLaunch && !controlsHidden) {
            val guideModifier = with(boxScope) { companion.align(if (isWide) bottomEnd else bottomStart) }.padding(
                start = 16.dp,
                end = if (isWide) MapControlWidth + 16.dp + 12.dp else 0.dp,
                bottom = if (!isWide && cardHeightState.value > 0.dp) {
                    cardHeightState.value + 8.dp
                } else {
                    controlsBottom
                },
            )
            MapControlGroup(guideModifier) {
                MapScreenLambda45(
                    navigator, settings, controller, recorder, userLocationState, density,
                    statusBarTop, isWide, followState, recordSheetHeightState, cardHeightState
                )(this)
            }
        }

        // Map control column
        if (!controlsHidden) {
            val columnModifier = with(boxScope) { companion.align(bottomEnd) }.padding(
                end = 16.dp,
                bottom = if (!isWide && cardHeightState.value > 0.dp) {
                    cardHeightState.value + 8.dp
                } else {
                    controlsBottom
                },
            )
            val columnSpacing = if (!isWide) 20.dp else 12.dp
            Column(columnModifier, Arrangement.spacedBy(columnSpacing), Alignment.End) {
                // The record control is offered only after the first launch and while nothing is
                // being recorded.
                if (!isFirstLaunch && recordDetent == null) {
                    MapControlGroup(companion.tourAnchor(TourStop.RECORD, photoMap)) {
                        MapScreenLambda46(0, settings, followState)()
                    }
                }
                MapControlGroup(companion.tourAnchor(TourStop.TRACKS, photoMap)) {
                    MapScreenLambda47(0, settings)(this)
                }
                Row(companion, Arrangement.spacedBy(8.dp), Alignment.CenterVertically) {
                    ZoomLevelBadge(controller)
                    MapControlGroup {
                        NavPanelLambda0(controller, userLocationState, followState, 2)()
                    }
                }
            }
        }

        // Map credit
        if (!(!isWide && (recordDetent != null || openedTrack != null && !hasSelection))) {
            val source = mapSourceState.value
            val creditRes = source.creditRes
            // A non-zero resource id wins; zero falls back to the source's plain credit text.
            val credit = if (creditRes != 0) L10n.str(creditRes) else source.credit
            val textColor = Tok.textPrimary
            val fontSize = 10.sp
            Text(
                credit,
                with(boxScope) { companion.align(bottomCenter) }
                    .padding(bottom = navBarHeight + 4.dp)
                    .background(Tok.background.copy(alpha = 0.25f), RoundedCornerShape(4.dp))
                    .padding(horizontal = 6.dp, vertical = 2.dp),
                color = textColor, fontSize = fontSize, maxLines = 1
            )
        }

        // Info card
        val selectedWaypointId = selectedWaypointIdState.value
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
        // A selected waypoint, track point or position card takes precedence; the opened-track
        // card shows only when nothing is selected and nothing is recording.
        val showTrackCard = openedTrack != null && recordDetent == null && !hasSelection
        val showCard = hasSelection && (selectedWaypoint != null || trackPointHitState.value != null ||
            showPositionState.value) || showTrackCard
        val fullWidthCard = !isWide && showTrackCard && !hasSelection
        val showCardKey: Boolean = showCard
        // Keyed on showCard so the card height state is updated when the card appears or
        // goes.
        val showCardEffect = remember(showCard) { resetCardHeightWhenHidden(showCard, cardHeightState) }
        LaunchedEffect(showCardKey, block = showCardEffect)
        if (showCard) {
            // Card offset: wide and recording sits above the record sheet plus nav bar + 24
            // dp; wide idle 8 dp above the nav bar; narrow recording 8 dp above the sheet;
            // narrow idle nav bar + 32 dp.
            val cardBottom = if (isWide && recordDetent != null) {
                recordSheetHeightState.value + (navBarHeight + 16.dp) + 8.dp
            } else if (isWide) {
                navBarHeight + 8.dp
            } else if (recordDetent != null) {
                recordSheetHeightState.value + 8.dp
            } else {
                navBarHeight + 32.dp
            }
            val cardModifier = with(boxScope) { companion.align(if (isWide) bottomStart else bottomCenter) }
                .padding(horizontal = if (fullWidthCard) 0.dp else 16.dp)
                .padding(bottom = if (fullWidthCard) 0.dp else cardBottom)
            val sizedCardModifier = if (isWide) cardModifier.width(380.dp) else cardModifier.fillMaxWidth()
            // Rebuilt when density or boxScope differ, so the positioning callback captures the
            // new scope.
            val onCardPositioned = remember(density, boxScope) { MapScreenLambda39(density, boxScope, cardHeightState) }
            val positionedModifier = sizedCardModifier.onGloballyPositioned(onCardPositioned)
            Box(positionedModifier) {
                if (selectedWaypoint != null) {
                    val trackWaypoints = ArrayList<Waypoint>()
                    for (candidate in waypointsState.value) {
                        if (candidate.trackId == selectedWaypoint.trackId) {
                            trackWaypoints.add(candidate)
                        }
                    }
                    val sortedWaypoints = trackWaypoints.sortedByTime()
                    val iterator = sortedWaypoints.iterator()
                    var position = 0
                    // Finds the selected waypoint's index in its track's ordered list; -1 when
                    // absent, which makes both neighbours below null.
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
                    val recordingTrack = selectedTrackState.value
                    val recordingTrackId: Long? = recordingTrack?.id
                    val trackColorOf = remember(settings, tracksState) { MapScreenMapScreenClosure17x1x17x1(settings, tracksState, 2) }
                    val waypointTint = waypointTint(
                        selectedWaypoint, allTracks, recordingTrackId, trackColorOf
                    )
                    // Neighbours at index ±1 drive the previous and next buttons; a missing
                    // neighbour leaves that button without an action.
                    val previous = sortedWaypoints.getOrNull(position - 1)
                    val onPrevious: (() -> Unit)? = if (previous == null) {
                        null
                    } else {
                        remember(settings, controller, previous) {
                            MapScreenLambda50(previous, settings, controller, selectedWaypointIdState, 0)
                        }
                    }
                    val next = sortedWaypoints.getOrNull(position + 1)
                    val onNext: (() -> Unit)? = if (next == null) {
                        null
                    } else {
                        remember(settings, controller, next) {
                            MapScreenLambda50(next, settings, controller, selectedWaypointIdState, 1)
                        }
                    }
                    val onClose = remember(settings) {
                        MapScreenMapScreenClosure17x1x30x4x1(
                            settings, selectedWaypointIdState, trackPointHitState, showPositionState, 0
                        )
                    }
                    WaypointCard(selectedWaypoint, waypointTint, onPrevious, onNext, onClose)
                } else if (trackPointHitState.value != null) {
                    val hit: TrackPointHit = trackPointHitState.value!!
                    var hitTrack: Track? = null
                    for (candidate in tracksState.value) {
                        val hitTrackId = hit.trackId
                        // A hit with a null track id never matches, so it falls back to the
                        // recorded-track colour.
                        if (hitTrackId != null && candidate.id == hitTrackId) {
                            hitTrack = candidate
                            break
                        }
                    }
                    val hitColor: Color = if (hitTrack != null) {
                        val recordingTrack = selectedTrackState.value
                        // The track being recorded always uses the recorded colour, even when
                        // another colour is set for it.
                        if (recordingTrack == null || hitTrack.id != recordingTrack.id) {
                            trackColor(settings, tracksState, hitTrack)
                        } else {
                            Tok.trackRecorded
                        }
                    } else {
                        Tok.trackRecorded
                    }
                    val onClose = remember(settings) {
                        MapScreenMapScreenClosure17x1x30x4x1(
                            settings, selectedWaypointIdState, trackPointHitState, showPositionState, 1
                        )
                    }
                    TrackPointCard(hit, hitColor, onClose)
                } else if (showPositionState.value) {
                    val onClose = remember(settings) {
                        MapScreenMapScreenClosure17x1x30x4x1(
                            settings, selectedWaypointIdState, trackPointHitState, showPositionState, 2
                        )
                    }
                    PositionCard(onClose)
                } else if (openedTrack != null) {
                    // A fresh transition state per opened track id makes the card fade in again
                    // each time a different track is opened.
                    val visibilityState = remember(openedTrack.id) { MutableTransitionState(false) }
                    visibilityState.targetState = true
                    val cardEnter = fadeIn(tween(250))
                    AnimatedVisibility(visibilityState, enter = cardEnter) {
                        MapScreenLambda52(openedTrack, settings, fullWidthCard, navBarHeight.value, panelHeightState)(this)
                    }
                }
            }
        }

        // Bottom sheet for the chosen pair
        val pairVisible = pair != null
        val pairEnter = slideInVertically { it }
        val pairExit = slideOutVertically { it }
        AnimatedVisibility(
            pairVisible,
            with(boxScope) { companion.align(bottomCenter) },
            pairEnter,
            pairExit,
        ) {
            MapScreenLambda55(
                pair, sheetHeight.value, navBarHeight.value, density, controller, statusBarTop, maxHeightPx,
                settings, store, selectedPhotoIdState, navSheetState
            )(this)
        }

        // Recording panel
        val recordPanelVisible = recordDetent != null && pair == null
        val recordEnter = slideInVertically { it } + fadeIn()
        // On narrow screens with a track opened, the record panel only fades out so the track
        // card can take its place without a slide.
        val recordExit: ExitTransition = if (!isWide && trackSort != null) {
            fadeOut(tween(250))
        } else {
            slideOutVertically { it } + fadeOut()
        }
        AnimatedVisibility(
            recordPanelVisible,
            with(boxScope) { companion.align(if (isWide) bottomStart else bottomCenter) }.padding(
                start = if (isWide) 16.dp else 0.dp,
                bottom = if (isWide) navBarHeight + 16.dp else 0.dp,
            ),
            recordEnter,
            recordExit,
        ) {
            MapScreenRecordPanelLambda(
                isWide, availableHeight.value, navBarHeight.value, maxDistance, updateCheckState, navigator,
                recorder, settings, recordSheetHeightState, panelHeightState
            )(this)
        }

        // Feature tour
        val tourStep = tourStepState.value
        val tourIcon = mapSourceState.value.icon
        val onTourStep = remember { MapScreenLambda4(tourStepState, 12) }
        val onTourDone = remember(context) { MapScreenKtExternalSyntheticLambda35(context, tourStepState, 2) }
        FeatureTourOverlay(photoMap, tourStep, tourIcon, onTourStep, onTourDone)
    }
}

/** Off-route notice of the top bar: the distance to the route, when known. */
@Composable
private fun OffRouteBanner(offRoute: Double?) {
    val units by AppServices.settings.units.flow.collectAsState()
    val label = stringResource(R.string.nav_off_route)
    val text = if (offRoute == null) label else distance(offRoute, units).let { "$label · ${it.value} ${it.unit}" }
    Text(text, color = Tok.trackRecorded, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
}
