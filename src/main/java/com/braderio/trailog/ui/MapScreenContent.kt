package com.braderio.trailog.ui

import android.content.Context
import android.location.Location
import androidx.collection.`ObjectListKt$$ExternalSyntheticOutline0`
import androidx.collection.internal.Lock
import androidx.compose.animation.CrossfadeKt
import androidx.compose.animation.EnterExitTransitionKt
import androidx.compose.animation.ExitTransitionImpl
import androidx.compose.animation.core.ArcSplineKt
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.ScaleFactorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.app.L10n
import com.braderio.trailog.app.Settings
import com.braderio.trailog.data.`TrackImporter$importUris$2`
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.design.ComponentsKt
import com.braderio.trailog.design.Tok
import com.braderio.trailog.geo.TrackDay
import com.braderio.trailog.geo.`TrackDays$line$2`
import com.braderio.trailog.location.LocationService
import com.braderio.trailog.location.SignalQuality
import com.braderio.trailog.map.MapController
import com.braderio.trailog.map.MapSource
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.TrackLine
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.navigation.TrackNavigator.State as NavigatorState
import com.braderio.trailog.photos.PhotoImagesKt
import com.braderio.trailog.photos.PhotoViewerRequest
import com.braderio.trailog.photos.TrackPhoto
import com.braderio.trailog.recording.TrackRecorder
import com.braderio.trailog.update.`AppUpdater$check$1`
import com.braderio.trailog.util.TrackPointHit
import kotlin.ResultKt
import kotlin.UnsignedKt
import kotlin.collections.CollectionsKt
import kotlin.collections.CollectionsKt__MutableCollectionsKt
import kotlin.text.`StringsKt__StringsKt$$ExternalSyntheticLambda0`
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
) : Function3<BoxWithConstraintsScopeImpl, ComposerImpl, Int, Unit> {
    override fun invoke(
        boxScope: BoxWithConstraintsScopeImpl,
        composer: ComposerImpl,
        changed: Int
    ) {
        val trackSort = settings.trackSort
        val bottomEnd = Alignment.BottomEnd
        val bottomCenter = Alignment.BottomCenter
        val bottomStart = Alignment.BottomStart
        var dirty = changed
        // Bits 0x6 of changed are the two-bit stability slot for boxScope; zero means the caller
        // did not know, so the scope is compared here and marked 0x4 when it differs and 0x2 when
        // it is the same.
        if ((changed and 0x6) == 0) {
            dirty = dirty or if (composer.changed(boxScope)) 0x4 else 0x2
        }
        // The body is skipped only when the scope slot reads 0x2 (same) and the force bit 0x1 is
        // clear; any other mask recomposes everything below.
        if (composer.shouldExecute(dirty and 0x1, (dirty and 0x13) != 0x12)) {
            val screenHeight = boxScope.getMaxHeight_D9Ej5fM()
            composer.startReplaceGroup(592518433)
            val statusBars = BoxScopeInstance.current(composer).statusBars
            val statusBarHeight = density.toDp_u2uoSUM(statusBars.getTop(density))
            composer.endReplaceGroup()
            val availableHeight = screenHeight - statusBarHeight
            composer.startReplaceGroup(592521224)
            val navBarHeight = density.toDp_u2uoSUM(BoxScopeInstance.current(composer).navigationBars.getBottom(density))
            composer.endReplaceGroup()
            val statusBarTop = BoxScopeInstance.current(composer).statusBars.getTop(density)

            // Map appearance
            val mapAppearance = settings.mapAppearance.intValue
            val appearanceChanged = composer.changedInstance(settings) or composer.changedInstance(store) or
                composer.changedInstance(controller) or composer.changed(density) or
                composer.changed(statusBarTop) or composer.changed(isWide)
            var appearanceEffect = composer.rememberedValue()
            val empty = Composer.Companion.Empty
            // Each effect lambda is remembered and rebuilt when one of its captured inputs
            // changes; LaunchedEffect itself restarts only when its key (here the map appearance
            // value) changes, so a rebuilt lambda waits for the next key change.
            if (appearanceChanged || appearanceEffect === empty) {
                appearanceEffect = `MapScreenKt$MapScreen$17$1$1$1`(
                    settings, store, controller, density, statusBarTop, isWide,
                    recordSheetHeightState, cardHeightState, null
                )
                composer.updateRememberedValue(appearanceEffect)
            }
            // Keyed on mapAppearance alone; a change in density or status bar inset swaps the
            // remembered lambda but does not relaunch the running effect.
            AnchoredGroupPath.LaunchedEffect(composer, mapAppearance, appearanceEffect as Function2<*, *, *>)

            // Waypoint visibility
            val showWaypoints = settings.showWaypoints.intValue
            val waypointsChanged = composer.changedInstance(settings) or composer.changedInstance(store) or
                composer.changedInstance(controller)
            var waypointsEffect = composer.rememberedValue()
            if (waypointsChanged || waypointsEffect === empty) {
                waypointsEffect = `MapScreenKt$MapScreen$10$1`(
                    settings, store, controller, trackPointHitState, showPositionState,
                    selectedWaypointIdState, null
                )
                composer.updateRememberedValue(waypointsEffect)
            }
            AnchoredGroupPath.LaunchedEffect(composer, showWaypoints, waypointsEffect as Function2<*, *, *>)

            // Units
            val units = settings.units.value
            val unitsChanged = composer.changedInstance(settings)
            var unitsEffect = composer.rememberedValue()
            if (unitsChanged || unitsEffect === empty) {
                unitsEffect = `TrackImporter$importUris$2`(
                    settings, trackPointHitState, showPositionState, selectedWaypointIdState, null, 3
                )
                composer.updateRememberedValue(unitsEffect)
            }
            AnchoredGroupPath.LaunchedEffect(composer, units, unitsEffect as Function2<*, *, *>)

            // Navigation voice
            val navigationVoice = settings.navigationVoice.value
            val voiceChanged = composer.changedInstance(settings) or composer.changedInstance(store) or
                composer.changedInstance(navigator) or composer.changedInstance(recorder) or
                composer.changedInstance(controller) or composer.changed(userLocationState)
            var voiceEffect = composer.rememberedValue()
            if (voiceChanged || voiceEffect === empty) {
                voiceEffect = `MapScreenKt$MapScreen$17$1$4$1`(
                    settings, store, navigator, recorder, controller, announcementState,
                    userLocationState, null
                )
                composer.updateRememberedValue(voiceEffect)
            }
            AnchoredGroupPath.LaunchedEffect(composer, navigationVoice, voiceEffect as Function2<*, *, *>)

            // Track list
            val tracks = MapScreenKt.`MapScreen$lambda$6`(tracksState)
            val tracksChanged = composer.changedInstance(navigator) or composer.changed(tracksState)
            var tracksEffect = composer.rememberedValue()
            if (tracksChanged || tracksEffect === empty) {
                tracksEffect = `TrackDays$line$2`(navigator, tracksState, null, 5)
                composer.updateRememberedValue(tracksEffect)
            }
            AnchoredGroupPath.LaunchedEffect(composer, tracks, tracksEffect as Function2<*, *, *>)

            // Selection
            val selectionKey: Boolean = hasSelection
            val selectionChanged = composer.changed(hasSelection) or composer.changed(updateCheckState)
            var selectionEffect = composer.rememberedValue()
            if (selectionChanged || selectionEffect === empty) {
                selectionEffect = `AppUpdater$check$1`(hasSelection, updateCheckState, null, 4)
                composer.updateRememberedValue(selectionEffect)
            }
            AnchoredGroupPath.LaunchedEffect(composer, selectionKey, selectionEffect as Function2<*, *, *>)

            // Map
            val mapSource = mapSourceState.value as MapSource
            var cameraPosition = composer.rememberedValue()
            // The starting camera is remembered once and never recomputed, so later location
            // updates do not move the map through this value.
            if (cameraPosition === empty) {
                val lastLocation = service.latest.value as Location?
                val builder = CameraPosition.Builder()
                // With no known fix the camera opens at 35, 105 and zoom 3; with a fix it centres
                // on the last location at zoom 16.
                val target = if (lastLocation != null) {
                    LatLng(lastLocation.latitude, lastLocation.longitude)
                } else {
                    LatLng(35.0, 105.0)
                }
                cameraPosition = builder.target(target).zoom(if (lastLocation != null) 16.0 else 3.0).build()
                composer.updateRememberedValue(cameraPosition)
            }
            val mapModifier = SizeKt.`fillMaxSize$default`()
            val mapClickChanged = composer.changedInstance(settings) or composer.changedInstance(controller) or
                composer.changed(userLocationState) or composer.changedInstance(scope) or
                composer.changedInstance(loadedTracks) or composer.changed(selectedTrackState) or
                composer.changedInstance(store)
            var onMapClick = composer.rememberedValue()
            if (mapClickChanged || onMapClick === empty) {
                onMapClick = `MapScreenKt$$ExternalSyntheticLambda42`(
                    settings, controller, scope, selectedPhotoIdState, userLocationState,
                    trackPointHitState, showPositionState, selectedWaypointIdState, loadedTracks,
                    selectedTrackState, store
                )
                composer.updateRememberedValue(onMapClick)
            }
            val longClickChanged = composer.changedInstance(store) or composer.changedInstance(recorder) or
                composer.changedInstance(settings)
            var onMapLongClick = composer.rememberedValue()
            if (longClickChanged || onMapLongClick === empty) {
                onMapLongClick = `MapScreenKt$$ExternalSyntheticLambda39`(store, recorder, settings, 5)
                composer.updateRememberedValue(onMapLongClick)
            }
            ResultKt.TrailMapView(
                mapSource, controller, cameraPosition as CameraPosition, mapModifier, false,
                onMapClick as Function1<*, *>, onMapLongClick as Function1<*, *>, composer, 3144, 16
            )
            val maxHeightPx = Constraints.getMaxHeight_impl(boxScope.constraints).toFloat()
            // Sheet height is 60 % of the height below the status bar plus the navigation bar
            // inset, e.g. 800 dp available and 48 dp nav bar gives 528 dp.
            val sheetHeight = 0.6f * availableHeight + navBarHeight

            // Track list pairs
            val helpImprove = settings.helpImprove.value
            val pairsChanged = composer.changedInstance(settings) or composer.changed(focusState) or
                composer.changedInstance(settingsSecond) or composer.changedInstance(trackListPairs) or
                composer.changed(density) or composer.changedInstance(controller) or
                composer.changed(statusBarTop) or composer.changed(maxHeightPx) or composer.changed(sheetHeight)
            var pairsEffect = composer.rememberedValue()
            if (pairsChanged || pairsEffect === empty) {
                pairsEffect = `MapScreenKt$MapScreen$17$1$10$1`(
                    settings, settingsSecond, trackListPairs, focusState, selectedWaypointIdState,
                    trackPointHitState, showPositionState, selectedPhotoIdState, density, controller,
                    statusBarTop, maxHeightPx, sheetHeight, null
                )
                composer.updateRememberedValue(pairsEffect)
            }
            // Relaunches when the helpImprove value or the number of pairs changes; same-size
            // changes to pair contents reuse the running effect.
            AnchoredGroupPath.LaunchedEffect(helpImprove, trackListPairs.size, pairsEffect as Function2<*, *, *>, composer)

            // Photo pins
            val photos = ArrayList<Any?>()
            // Each pair's second element is expected to be a List, and its items are flattened in
            // pair order into one photo list for the pin layer; an empty pair list gives no pins.
            for (entry in trackListPairs) {
                CollectionsKt__MutableCollectionsKt.addAll((entry as Pair<*, *>).second as List<*>, photos)
            }
            val selectedPhotoId = selectedPhotoIdState.value as Long?
            val photoClickChanged = composer.changedInstance(settings) or composer.changed(density) or
                composer.changedInstance(controller) or composer.changed(statusBarTop) or
                composer.changed(maxHeightPx) or composer.changed(sheetHeight)
            var onPhotoClick = composer.rememberedValue()
            if (photoClickChanged || onPhotoClick === empty) {
                onPhotoClick = `MapScreenKt$$ExternalSyntheticLambda59`(
                    settings, selectedWaypointIdState, trackPointHitState, showPositionState,
                    selectedPhotoIdState, density, controller, statusBarTop, maxHeightPx, sheetHeight
                )
                composer.updateRememberedValue(onPhotoClick)
            }
            val photoDismissChanged = composer.changedInstance(settings)
            var onPhotoDismiss = composer.rememberedValue()
            if (photoDismissChanged || onPhotoDismiss === empty) {
                onPhotoDismiss = `MapScreenKt$$ExternalSyntheticLambda60`(
                    settings, selectedPhotoIdState, trackPointHitState, showPositionState,
                    selectedWaypointIdState
                )
                composer.updateRememberedValue(onPhotoDismiss)
            }
            PhotoImagesKt.PhotoPinsLayer(
                controller, photos, selectedPhotoId, onPhotoClick as Function1<*, *>,
                onPhotoDismiss as Function1<*, *>, composer, 8
            )

            // Top scrim
            val companion = Modifier.Companion
            // A 90 dp band fading from background colour at 55 % alpha to transparent keeps the
            // top bar readable over map tiles.
            val scrimModifier = SizeKt.height_3ABfNKs(SizeKt.`fillMaxWidth$default`(companion), 90.0f)
            val colors = arrayOfNulls<Color>(2)
            val scrimColor = Color.`copy_wmQWz5c$default`(0.55f, Tok.getBackground_0d7_KjU())
            colors[0] = Color(scrimColor)
            val transparent = Color.Transparent
            colors[1] = Color(transparent)
            BoxKt.Box(
                ImageKt.`background$default`(scrimModifier, Lock.`verticalGradient_8A_3gB4$default`(UnsignedKt.listOf(colors))),
                composer,
                0
            )

            // Top bar
            val offRouteBanner: ComposableLambdaImpl?
            if (navigator.state == NavigatorState.OFF_ROUTE) {
                // Both branches open a replace group with a distinct key, including the empty one,
                // so the slot table stays aligned when the banner appears or disappears.
                composer.startReplaceGroup(592783526)
                offRouteBanner = Utils_jvmKt.rememberComposableLambda(
                    1600761854,
                    `StringsKt__StringsKt$$ExternalSyntheticLambda0`(3, maxDistance),
                    composer
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1196459865)
                composer.endReplaceGroup()
                offRouteBanner = null
            }
            val trackId = navigator.trackId
            val quality = SignalQuality.Companion.of(userLocationState.value as Location?, service.hasGNSS)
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
            val shownIds = CollectionsKt.plus(UnsignedKt.listOfNotNull(navigatedTrackId), settings.loadedTrackIds)
            val shownTracks = ArrayList<Track>()
            val size = shownIds.size
            var index = 0
            while (index < size) {
                val id = (shownIds[index] as Number).toLong()
                index++
                var match: Track? = null
                for (candidate in MapScreenKt.`MapScreen$lambda$6`(tracksState)) {
                    if ((candidate as Track).id == id) {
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
            val focusChanged = composer.changedInstance(settings) or composer.changed(tracksState)
            var onFocusTrack = composer.rememberedValue()
            if (focusChanged || onFocusTrack === empty) {
                onFocusTrack = `MapScreenKt$MapScreen$17$1$17$1`(settings, tracksState, 0)
                composer.updateRememberedValue(onFocusTrack)
            }
            val icon = (mapSourceState.value as MapSource).icon
            val sourcePickerChanged = composer.changed(sourcePickerState)
            var onSourcePicker = composer.rememberedValue()
            if (sourcePickerChanged || onSourcePicker === empty) {
                onSourcePicker = `MapScreenKt$$ExternalSyntheticLambda2`(sourcePickerState, 27)
                composer.updateRememberedValue(onSourcePicker)
            }
            val layersMenuChanged = composer.changed(layersMenuState)
            var onLayersMenu = composer.rememberedValue()
            if (layersMenuChanged || onLayersMenu === empty) {
                onLayersMenu = `MapScreenKt$$ExternalSyntheticLambda2`(layersMenuState, 28)
                composer.updateRememberedValue(onLayersMenu)
            }
            val overflowMenuChanged = composer.changed(overflowMenuState)
            var onOverflowMenu = composer.rememberedValue()
            if (overflowMenuChanged || onOverflowMenu === empty) {
                onOverflowMenu = `MapScreenKt$$ExternalSyntheticLambda2`(overflowMenuState, 29)
                composer.updateRememberedValue(onOverflowMenu)
            }
            val firstSettingsChanged = composer.changedInstance(settings)
            var onFirstSetting = composer.rememberedValue()
            if (firstSettingsChanged || onFirstSetting === empty) {
                onFirstSetting = `MapScreenKt$$ExternalSyntheticLambda65`(settings, 0)
                composer.updateRememberedValue(onFirstSetting)
            }
            val secondSettingsChanged = composer.changedInstance(settings)
            var onSecondSetting = composer.rememberedValue()
            if (secondSettingsChanged || onSecondSetting === empty) {
                onSecondSetting = `MapScreenKt$$ExternalSyntheticLambda65`(settings, 1)
                composer.updateRememberedValue(onSecondSetting)
            }
            val trackSheet: ComposableLambdaImpl?
            if (track != null && !(trackPointsState.value as List<*>).isEmpty()) {
                composer.startReplaceGroup(592808397)
                trackSheet = Utils_jvmKt.rememberComposableLambda(
                    1080355163,
                    `MapScreenKt$$ExternalSyntheticLambda43`(
                        statusBarTop, trackPointsState, trackPanelState, trackPanelScrollState,
                        recordSheetHeightState, cardHeightState, density, settings, store, controller,
                        track, scope, isWide
                    ),
                    composer
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1197237593)
                composer.endReplaceGroup()
                trackSheet = null
            }
            // The help badge is null when the track has no waypoints and this is not the first
            // launch; otherwise it carries hasHelp.
            val helpBadge: Boolean? = if (waypointsOfTrack.isEmpty() && !isFirstLaunch) null else hasHelp
            val helpChanged = composer.changedInstance(settingsSecond) or composer.changed(focusState)
            var onHelp = composer.rememberedValue()
            if (helpChanged || onHelp === empty) {
                onHelp = `MapScreenKt$$ExternalSyntheticLambda20`(settingsSecond, helpShownState, helpStepState, focusState, 3)
                composer.updateRememberedValue(onHelp)
            }
            MapScreenKt.TopBar(
                offRouteBanner, trackId, quality, shownTracks, focusedTrackId,
                onFocusTrack as Function1<*, *>, icon, onSourcePicker as Function0<*>,
                onLayersMenu as Function0<*>, onOverflowMenu as Function0<*>,
                onFirstSetting as Function1<*, *>, onSecondSetting as Function1<*, *>,
                trackSheet, helpBadge, photoMap, onHelp as Function0<*>, composer, 0
            )

            // Layout of the lower controls
            val recordSheetOffset = if (!isWide && MapScreenKt.`MapScreen$lambda$19`(updateCheckState) != null) {
                MapScreenKt.`MapScreen$lambda$22`(recordSheetHeightState)
            } else {
                0.0f
            }
            // Controls are shown only with no pair chosen and, on narrow screens during recording,
            // only while the record sheet is at most one dp above the half detent plus the nav
            // bar; a taller sheet hides them.
            val controlsHidden = !(pair == null && (isWide || MapScreenKt.`MapScreen$lambda$19`(updateCheckState) == null ||
                Dp.compareTo_0680j_4(
                    MapScreenKt.`MapScreen$lambda$22`(recordSheetHeightState),
                    RecordDetent.HALF.height_u2odXSk(availableHeight, false) + navBarHeight + 1.0f
                ) <= 0))
            val openedTrackId = trackSort.value as Long?
            var openedTrack: Track? = null
            if (openedTrackId != null) {
                for (candidate in MapScreenKt.`MapScreen$lambda$6`(tracksState)) {
                    if ((candidate as Track).id == openedTrackId) {
                        openedTrack = candidate
                        break
                    }
                }
            }
            // Wide screens sit controls 8 dp above the nav bar; narrow screens use nav bar + 32 dp
            // with no recording, or the record sheet height, then add 8 dp.
            val controlsBottom = if (isWide) {
                navBarHeight + 8.0f
            } else {
                (if (MapScreenKt.`MapScreen$lambda$19`(updateCheckState) == null) navBarHeight + 32.0f else recordSheetOffset) + 8.0f
            }

            // First-launch guide controls
            if (isFirstLaunch && !controlsHidden) {
                composer.startReplaceGroup(1198656433)
                val guideModifier = OffsetKt.`padding_qDBjuR0$default`(
                    boxScope.align(companion, if (isWide) bottomEnd else bottomStart),
                    16.0f,
                    0.0f,
                    if (isWide) ComponentsKt.getMapControlWidth() + 16.0f + 12.0f else 0.0f,
                    if (!isWide && Dp.compareTo_0680j_4((cardHeightState.value as Dp).value, 0.0f) > 0) {
                        (cardHeightState.value as Dp).value + 8.0f
                    } else {
                        controlsBottom
                    },
                    2
                )
                ComponentsKt.MapControlGroup(
                    guideModifier,
                    Utils_jvmKt.rememberComposableLambda(
                        1067804775,
                        `MapScreenKt$$ExternalSyntheticLambda45`(
                            navigator, settings, controller, recorder, userLocationState, density,
                            statusBarTop, isWide, followState, recordSheetHeightState, cardHeightState
                        ),
                        composer
                    ),
                    composer, 48, 0
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1200483294)
                composer.endReplaceGroup()
            }

            // Map control column
            if (!controlsHidden) {
                composer.startReplaceGroup(1200645579)
                val columnModifier = OffsetKt.`padding_qDBjuR0$default`(
                    boxScope.align(companion, bottomEnd),
                    0.0f,
                    0.0f,
                    16.0f,
                    if (!isWide && Dp.compareTo_0680j_4((cardHeightState.value as Dp).value, 0.0f) > 0) {
                        (cardHeightState.value as Dp).value + 8.0f
                    } else {
                        controlsBottom
                    },
                    3
                )
                val columnSpacing = if (!isWide) 20.0f else 12.0f
                val spacedBy = `Arrangement$spacedBy$1`.INSTANCE
                val columnPolicy = ColumnKt.columnMeasurePolicy(
                    Arrangement.SpacedAligned(columnSpacing, true, spacedBy), Alignment.End, composer, 48
                )
                val columnKeyHash = AnchoredGroupPath.getCurrentCompositeKeyHash(composer)
                val columnLocals = composer.currentCompositionLocalMap
                val columnMaterialized = Modifier_jvmKt.materializeModifier(composer, columnModifier)
                val columnConstructor = ComposeUiNode.Companion.getConstructor()
                // Node emission follows the Compose order: create or reuse the node, then set
                // measure policy, locals, key hash and modifier; the key hash is written only on
                // insert or when it changed.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(columnConstructor)
                } else {
                    composer.useNode()
                }
                AnchoredGroupPath.set_impl(composer, columnPolicy, ComposeUiNode.Companion.getSetMeasurePolicy())
                AnchoredGroupPath.set_impl(composer, columnLocals, ComposeUiNode.Companion.getSetResolvedCompositionLocals())
                val columnSetKeyHash = ComposeUiNode.Companion.getSetCompositeKeyHash()
                if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                    `ObjectListKt$$ExternalSyntheticOutline0`.m(columnKeyHash, composer, columnKeyHash, columnSetKeyHash)
                }
                AnchoredGroupPath.set_impl(composer, columnMaterialized, ComposeUiNode.Companion.getSetModifier())
                // The record control is offered only after the first launch and while nothing is
                // being recorded.
                if (!isFirstLaunch && MapScreenKt.`MapScreen$lambda$19`(updateCheckState) == null) {
                    composer.startReplaceGroup(1965689622)
                    ComponentsKt.MapControlGroup(
                        ChartsKt.tourAnchor(TourStop.RECORD, photoMap),
                        Utils_jvmKt.rememberComposableLambda(
                            -1814658529,
                            `MapScreenKt$$ExternalSyntheticLambda46`(0, settings, followState),
                            composer
                        ),
                        composer, 48, 0
                    )
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(1965981766)
                    composer.endReplaceGroup()
                }
                ComponentsKt.MapControlGroup(
                    ChartsKt.tourAnchor(TourStop.TRACKS, photoMap),
                    Utils_jvmKt.rememberComposableLambda(
                        1459737562,
                        `MapScreenKt$$ExternalSyntheticLambda47`(0, settings),
                        composer
                    ),
                    composer, 48, 0
                )
                val rowPolicy = RowKt.rowMeasurePolicy(
                    Arrangement.SpacedAligned(8.0f, true, spacedBy), Alignment.CenterVertically, composer, 48
                )
                val rowKeyHash = AnchoredGroupPath.getCurrentCompositeKeyHash(composer)
                val rowLocals = composer.currentCompositionLocalMap
                val rowMaterialized = Modifier_jvmKt.materializeModifier(composer, companion)
                val rowConstructor = ComposeUiNode.Companion.getConstructor()
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(rowConstructor)
                } else {
                    composer.useNode()
                }
                AnchoredGroupPath.set_impl(composer, rowPolicy, ComposeUiNode.Companion.getSetMeasurePolicy())
                AnchoredGroupPath.set_impl(composer, rowLocals, ComposeUiNode.Companion.getSetResolvedCompositionLocals())
                val rowSetKeyHash = ComposeUiNode.Companion.getSetCompositeKeyHash()
                if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                    `ObjectListKt$$ExternalSyntheticOutline0`.m(rowKeyHash, composer, rowKeyHash, rowSetKeyHash)
                }
                AnchoredGroupPath.set_impl(composer, rowMaterialized, ComposeUiNode.Companion.getSetModifier())
                MapScreenKt.ZoomLevelBadge(controller, composer, 8)
                ComponentsKt.MapControlGroup(
                    null,
                    Utils_jvmKt.rememberComposableLambda(
                        -385947018,
                        `NavPanelKt$$ExternalSyntheticLambda0`(controller, userLocationState, followState, 2),
                        composer
                    ),
                    composer, 48, 1
                )
                // Two endNode calls close the inner row and then the outer column, in reverse
                // order of opening.
                composer.endNode()
                composer.endNode()
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1203000990)
                composer.endReplaceGroup()
            }

            // Map credit
            if (!isWide && (MapScreenKt.`MapScreen$lambda$19`(updateCheckState) != null || openedTrack != null && !hasSelection)) {
                composer.startReplaceGroup(1203683486)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1203276022)
                val source = mapSourceState.value as MapSource
                val creditRes = source.creditRes
                // A non-zero resource id wins; zero falls back to the source's plain credit text.
                val credit = if (creditRes != 0) L10n.str(creditRes) else source.credit
                val textColor = Tok.getTextPrimary_0d7_KjU()
                val fontSize = UnsignedKt.getSp(10)
                TextKt.Text__4IGK_g(
                    credit,
                    OffsetKt.padding_VpY3zN4(
                        ImageKt.background_bw27NRU(
                            OffsetKt.`padding_qDBjuR0$default`(
                                boxScope.align(companion, bottomCenter), 0.0f, 0.0f, 0.0f, navBarHeight + 4.0f, 7
                            ),
                            Color.`copy_wmQWz5c$default`(0.25f, Tok.getBackground_0d7_KjU()),
                            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(4.0f)
                        ),
                        6.0f,
                        2.0f
                    ),
                    textColor, fontSize, null, 0L, null, 0L, 0, false, 1, 0, null, composer, 3072, 3072, 122864
                )
                composer.endReplaceGroup()
            }

            // Info card
            val selectedWaypointId = selectedWaypointIdState.value as Long?
            val selectedWaypoint: Waypoint?
            if (selectedWaypointId != null) {
                var match: Waypoint? = null
                for (candidate in waypointsState.value as List<*>) {
                    if ((candidate as Waypoint).id == selectedWaypointId) {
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
            val showTrackCard = openedTrack != null && MapScreenKt.`MapScreen$lambda$19`(updateCheckState) == null && !hasSelection
            val showCard = hasSelection && (selectedWaypoint != null || MapScreenKt.`MapScreen$lambda$43`(trackPointHitState) != null ||
                showPositionState.value as Boolean) || showTrackCard
            val fullWidthCard = !isWide && showTrackCard && !hasSelection
            val showCardKey: Boolean = showCard
            val showCardChanged = composer.changed(showCard)
            var showCardEffect = composer.rememberedValue()
            if (showCardChanged || showCardEffect === empty) {
                // Keyed on showCard so the card height state is updated when the card appears or
                // goes.
                showCardEffect = `AppUpdater$check$1`(showCard, cardHeightState, null, 3)
                composer.updateRememberedValue(showCardEffect)
            }
            AnchoredGroupPath.LaunchedEffect(composer, showCardKey, showCardEffect as Function2<*, *, *>)
            if (showCard) {
                composer.startReplaceGroup(1204500398)
                // Card offset: wide and recording sits above the record sheet plus nav bar + 24
                // dp; wide idle 8 dp above the nav bar; narrow recording 8 dp above the sheet;
                // narrow idle nav bar + 32 dp.
                val cardBottom = if (isWide && MapScreenKt.`MapScreen$lambda$19`(updateCheckState) != null) {
                    MapScreenKt.`MapScreen$lambda$22`(recordSheetHeightState) + (navBarHeight + 16.0f) + 8.0f
                } else if (isWide) {
                    navBarHeight + 8.0f
                } else if (MapScreenKt.`MapScreen$lambda$19`(updateCheckState) != null) {
                    MapScreenKt.`MapScreen$lambda$22`(recordSheetHeightState) + 8.0f
                } else {
                    navBarHeight + 32.0f
                }
                val cardModifier = OffsetKt.`padding_qDBjuR0$default`(
                    OffsetKt.`padding_VpY3zN4$default`(
                        boxScope.align(companion, if (isWide) bottomStart else bottomCenter),
                        if (fullWidthCard) 0.0f else 16.0f,
                        0.0f,
                        2
                    ),
                    0.0f, 0.0f, 0.0f, if (fullWidthCard) 0.0f else cardBottom, 7
                )
                val sizedCardModifier = if (isWide) SizeKt.width_3ABfNKs(cardModifier, 380.0f) else SizeKt.`fillMaxWidth$default`(cardModifier)
                // Only the parameter-changed bit counts here: (dirty and 0xe) == 4 means boxScope
                // differed, so the positioning callback is rebuilt to capture the new scope.
                val positionedChanged = composer.changed(density) or ((dirty and 0xe) == 4)
                var onCardPositioned = composer.rememberedValue()
                if (positionedChanged || onCardPositioned === empty) {
                    onCardPositioned = `MapScreenKt$$ExternalSyntheticLambda39`(density, boxScope, cardHeightState)
                    composer.updateRememberedValue(onCardPositioned)
                }
                val positionedModifier = ScaleFactorKt.onGloballyPositioned(sizedCardModifier, onCardPositioned as Function1<*, *>)
                val boxPolicy: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                val boxKeyHash = AnchoredGroupPath.getCurrentCompositeKeyHash(composer)
                val boxLocals = composer.currentCompositionLocalMap
                val boxMaterialized = Modifier_jvmKt.materializeModifier(composer, positionedModifier)
                val boxConstructor = ComposeUiNode.Companion.getConstructor()
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(boxConstructor)
                } else {
                    composer.useNode()
                }
                AnchoredGroupPath.set_impl(composer, boxPolicy, ComposeUiNode.Companion.getSetMeasurePolicy())
                AnchoredGroupPath.set_impl(composer, boxLocals, ComposeUiNode.Companion.getSetResolvedCompositionLocals())
                val boxSetKeyHash = ComposeUiNode.Companion.getSetCompositeKeyHash()
                if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                    `ObjectListKt$$ExternalSyntheticOutline0`.m(boxKeyHash, composer, boxKeyHash, boxSetKeyHash)
                }
                AnchoredGroupPath.set_impl(composer, boxMaterialized, ComposeUiNode.Companion.getSetModifier())
                if (selectedWaypoint != null) {
                    composer.startReplaceGroup(-475712366)
                    val trackWaypoints = ArrayList<Any?>()
                    for (candidate in waypointsState.value as List<*>) {
                        if ((candidate as Waypoint).trackId == selectedWaypoint.trackId) {
                            trackWaypoints.add(candidate)
                        }
                    }
                    val sortedWaypoints = CollectionsKt.sortedWith(
                        trackWaypoints, `MapScreenKt$MapScreen$trackColor$$inlined$sortedBy$1`(2)
                    )
                    val iterator = sortedWaypoints.iterator()
                    var position = 0
                    // Finds the selected waypoint's index in its track's ordered list; -1 when
                    // absent, which makes both neighbours below null.
                    while (true) {
                        if (!iterator.hasNext()) {
                            position = -1
                            break
                        }
                        if ((iterator.next() as Waypoint).id == selectedWaypoint.id) {
                            break
                        }
                        position++
                    }
                    val allTracks = MapScreenKt.`MapScreen$lambda$6`(tracksState)
                    val recordingTrack = MapScreenKt.`MapScreen$lambda$4`(selectedTrackState)
                    val recordingTrackId: Long? = recordingTrack?.id
                    val trackColorChanged = composer.changedInstance(settings) or composer.changed(tracksState)
                    var trackColorOf = composer.rememberedValue()
                    if (trackColorChanged || trackColorOf === empty) {
                        trackColorOf = `MapScreenKt$MapScreen$17$1$17$1`(settings, tracksState, 2)
                        composer.updateRememberedValue(trackColorOf)
                    }
                    val waypointTint = MapScreenKt.waypointTint(
                        selectedWaypoint, allTracks, recordingTrackId, trackColorOf as Function1<*, *>
                    )
                    // Neighbours at index ±1 drive the previous and next buttons; a missing
                    // neighbour leaves that button without an action.
                    val previous = CollectionsKt.getOrNull(sortedWaypoints, position - 1) as Waypoint?
                    val onPrevious: Function0<*>?
                    if (previous == null) {
                        composer.startReplaceGroup(-474931167)
                        composer.endReplaceGroup()
                        onPrevious = null
                    } else {
                        composer.startReplaceGroup(-474931166)
                        val previousChanged = composer.changedInstance(settings) or composer.changedInstance(controller) or
                            composer.changedInstance(previous)
                        var previousAction = composer.rememberedValue()
                        if (previousChanged || previousAction === empty) {
                            previousAction = `MapScreenKt$$ExternalSyntheticLambda50`(
                                previous, settings, controller, selectedWaypointIdState, 0
                            )
                            composer.updateRememberedValue(previousAction)
                        }
                        onPrevious = previousAction as Function0<*>
                        composer.endReplaceGroup()
                    }
                    val next = CollectionsKt.getOrNull(sortedWaypoints, position + 1) as Waypoint?
                    val onNext: Function0<*>?
                    if (next == null) {
                        composer.startReplaceGroup(-474843871)
                        composer.endReplaceGroup()
                        onNext = null
                    } else {
                        composer.startReplaceGroup(-474843870)
                        val nextChanged = composer.changedInstance(settings) or composer.changedInstance(controller) or
                            composer.changedInstance(next)
                        var nextAction = composer.rememberedValue()
                        if (nextChanged || nextAction === empty) {
                            nextAction = `MapScreenKt$$ExternalSyntheticLambda50`(
                                next, settings, controller, selectedWaypointIdState, 1
                            )
                            composer.updateRememberedValue(nextAction)
                        }
                        onNext = nextAction as Function0<*>
                        composer.endReplaceGroup()
                    }
                    val closeChanged = composer.changedInstance(settings)
                    var onClose = composer.rememberedValue()
                    if (closeChanged || onClose === empty) {
                        onClose = `MapScreenKt$MapScreen$17$1$30$4$1`(
                            settings, selectedWaypointIdState, trackPointHitState, showPositionState, 0
                        )
                        composer.updateRememberedValue(onClose)
                    }
                    ChartsKt.WaypointCard_OadGlvw(
                        selectedWaypoint, waypointTint, onPrevious, onNext, onClose as Function0<*>, null, composer, 0
                    )
                    composer.endReplaceGroup()
                } else if (MapScreenKt.`MapScreen$lambda$43`(trackPointHitState) != null) {
                    composer.startReplaceGroup(-474672874)
                    val hit: TrackPointHit = MapScreenKt.`MapScreen$lambda$43`(trackPointHitState)!!
                    var hitTrack: Track? = null
                    for (candidate in MapScreenKt.`MapScreen$lambda$6`(tracksState)) {
                        val hitTrackId = hit.trackId
                        // A hit with a null track id never matches, so it falls back to the
                        // recorded-track colour.
                        if (hitTrackId != null && (candidate as Track).id == hitTrackId) {
                            hitTrack = candidate
                            break
                        }
                    }
                    val hitColor: Long = if (hitTrack != null) {
                        val recordingTrack = MapScreenKt.`MapScreen$lambda$4`(selectedTrackState)
                        // The track being recorded always uses the recorded colour, even when
                        // another colour is set for it.
                        if (recordingTrack == null || hitTrack.id != recordingTrack.id) {
                            MapScreenKt.`MapScreen$trackColor`(settings, tracksState, hitTrack)
                        } else {
                            Tok.trackRecorded
                        }
                    } else {
                        Tok.trackRecorded
                    }
                    val closeChanged = composer.changedInstance(settings)
                    var onClose = composer.rememberedValue()
                    if (closeChanged || onClose === empty) {
                        onClose = `MapScreenKt$MapScreen$17$1$30$4$1`(
                            settings, selectedWaypointIdState, trackPointHitState, showPositionState, 1
                        )
                        composer.updateRememberedValue(onClose)
                    }
                    ChartsKt.TrackPointCard_sW7UJKQ(hit, hitColor, onClose as Function0<*>, null, composer, 0)
                    composer.endReplaceGroup()
                } else if (showPositionState.value as Boolean) {
                    composer.startReplaceGroup(261792846)
                    val closeChanged = composer.changedInstance(settings)
                    var onClose = composer.rememberedValue()
                    if (closeChanged || onClose === empty) {
                        onClose = `MapScreenKt$MapScreen$17$1$30$4$1`(
                            settings, selectedWaypointIdState, trackPointHitState, showPositionState, 2
                        )
                        composer.updateRememberedValue(onClose)
                    }
                    ChartsKt.PositionCard(onClose as Function0<*>, null, composer, 0)
                    composer.endReplaceGroup()
                } else if (openedTrack != null) {
                    composer.startReplaceGroup(-474254994)
                    // A fresh transition state per opened track id makes the card fade in again
                    // each time a different track is opened.
                    val trackChanged = composer.changed(openedTrack.id)
                    var visibility = composer.rememberedValue()
                    if (trackChanged || visibility === empty) {
                        visibility = MutableTransitionState(false)
                        composer.updateRememberedValue(visibility)
                    }
                    val visibilityState = visibility as MutableTransitionState<Boolean>
                    visibilityState.targetState = true
                    val cardEnter = EnterExitTransitionKt.`fadeIn$default`(ArcSplineKt.`tween$default`(250, 6, null), 2)
                    val cardContent = Utils_jvmKt.rememberComposableLambda(
                        -2146703309,
                        `MapScreenKt$$ExternalSyntheticLambda52`(openedTrack, settings, fullWidthCard, navBarHeight, panelHeightState),
                        composer
                    )
                    CrossfadeKt.AnimatedVisibility(visibilityState, null, cardEnter, null, null, cardContent, composer, 196992)
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(-473427976)
                    composer.endReplaceGroup()
                }
                composer.endNode()
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1207683230)
                composer.endReplaceGroup()
            }

            // Bottom sheet for the chosen pair
            val pairVisible = pair != null
            var pairSlideIn = composer.rememberedValue()
            if (pairSlideIn === empty) {
                pairSlideIn = `NavPanelKt$$ExternalSyntheticLambda8`(9)
                composer.updateRememberedValue(pairSlideIn)
            }
            val pairEnter = EnterExitTransitionKt.`slideInVertically$default`(pairSlideIn as Function1<*, *>)
            var pairSlideOut = composer.rememberedValue()
            if (pairSlideOut === empty) {
                pairSlideOut = `NavPanelKt$$ExternalSyntheticLambda8`(9)
                composer.updateRememberedValue(pairSlideOut)
            }
            val pairExit = EnterExitTransitionKt.`slideOutVertically$default`(pairSlideOut as Function1<*, *>)
            CrossfadeKt.AnimatedVisibility(
                pairVisible,
                boxScope.align(companion, bottomCenter),
                pairEnter,
                pairExit,
                null,
                Utils_jvmKt.rememberComposableLambda(
                    1746049164,
                    `MapScreenKt$$ExternalSyntheticLambda55`(
                        pair, sheetHeight, navBarHeight, density, controller, statusBarTop, maxHeightPx,
                        settings, store, selectedPhotoIdState, navSheetState
                    ),
                    composer
                ),
                composer, 200064, 16
            )

            // Recording panel
            val recordPanelVisible = MapScreenKt.`MapScreen$lambda$19`(updateCheckState) != null && pair == null
            var recordSlideIn = composer.rememberedValue()
            if (recordSlideIn === empty) {
                recordSlideIn = `NavPanelKt$$ExternalSyntheticLambda8`(9)
                composer.updateRememberedValue(recordSlideIn)
            }
            val recordEnter = EnterExitTransitionKt.`slideInVertically$default`(recordSlideIn as Function1<*, *>)
                .plus(EnterExitTransitionKt.`fadeIn$default`(null, 3))
            val recordExit: ExitTransitionImpl
            // On narrow screens with a track opened, the record panel only fades out so the track
            // card can take its place without a slide.
            if (!isWide && trackSort.value as Long? != null) {
                composer.startReplaceGroup(593192823)
                composer.endReplaceGroup()
                recordExit = EnterExitTransitionKt.`fadeOut$default`(ArcSplineKt.`tween$default`(250, 6, null), 2)
            } else {
                composer.startReplaceGroup(593195145)
                var recordSlideOut = composer.rememberedValue()
                if (recordSlideOut === empty) {
                    recordSlideOut = `NavPanelKt$$ExternalSyntheticLambda8`(9)
                    composer.updateRememberedValue(recordSlideOut)
                }
                recordExit = EnterExitTransitionKt.`slideOutVertically$default`(recordSlideOut as Function1<*, *>)
                    .plus(EnterExitTransitionKt.`fadeOut$default`(null, 3))
                composer.endReplaceGroup()
            }
            CrossfadeKt.AnimatedVisibility(
                recordPanelVisible,
                OffsetKt.`padding_qDBjuR0$default`(
                    boxScope.align(companion, if (isWide) bottomStart else bottomCenter),
                    if (isWide) 16.0f else 0.0f,
                    0.0f,
                    0.0f,
                    if (isWide) navBarHeight + 16.0f else 0.0f,
                    6
                ),
                recordEnter,
                recordExit,
                null,
                Utils_jvmKt.rememberComposableLambda(
                    -1661956875,
                    `MapScreenKt$$ExternalSyntheticLambda56`(
                        isWide, availableHeight, navBarHeight, maxDistance, updateCheckState, navigator,
                        recorder, settings, recordSheetHeightState, panelHeightState
                    ),
                    composer
                ),
                composer, 196992, 16
            )

            // Feature tour
            val tourStep = tourStepState.value as Int?
            val tourIcon = (mapSourceState.value as MapSource).icon
            var onTourStep = composer.rememberedValue()
            if (onTourStep === empty) {
                onTourStep = `MapScreenKt$$ExternalSyntheticLambda4`(tourStepState, 12)
                composer.updateRememberedValue(onTourStep)
            }
            val contextChanged = composer.changedInstance(context)
            var onTourDone = composer.rememberedValue()
            if (contextChanged || onTourDone === empty) {
                onTourDone = `MapScreenKt$$ExternalSyntheticLambda35`(context, tourStepState, 2)
                composer.updateRememberedValue(onTourDone)
            }
            ChartsKt.FeatureTourOverlay(
                photoMap, tourStep, tourIcon, onTourStep as Function1<*, *>, onTourDone as Function0<*>, composer, 3078
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
