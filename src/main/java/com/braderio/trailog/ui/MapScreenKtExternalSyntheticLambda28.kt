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
 * Holds every value the map screen content reads, so the composable body can be re-run by Compose
 * without re-capturing them; the same values are passed on, in the same order, to the inner
 * content lambda.
 */
internal class MapScreenKtExternalSyntheticLambda28(
    val density: Density,
    val settings: AppNavigation,
    val trackStore: TrackStore,
    val mapController: MapController,
    val flag: Boolean,
    val navigator: TrackNavigator,
    val recorder: TrackRecorder,
    val state: MutableState<Location?>,
    val state1: MutableState<List<Track>>,
    val flag1: Boolean,
    val state2: MutableState<RecordDetent?>,
    val scope: CoroutineScope,
    val list: List<Track>,
    val state3: MutableState<Track?>,
    val list1: List<Pair<Track?, List<TrackPhoto>>>,
    val state4: State<Boolean>,
    val settings1: Settings,
    val service: LocationService,
    val state5: MutableState<Boolean>,
    val state6: MutableState<Boolean>,
    val state7: MutableState<Boolean>,
    val track: Track?,
    val list2: List<TrackPhoto>,
    val flag2: Boolean,
    val flag3: Boolean,
    val map: SnapshotStateMap<TourStop, Rect?>,
    val pair: Pair<Track, List<TrackPhoto>>?,
    val context: Context,
    val state8: MutableState<Dp>,
    val state9: MutableState<Dp>,
    val state10: MutableState<TrackPointHit?>,
    val state11: MutableState<Boolean>,
    val state12: MutableState<Long?>,
    val state13: MutableState<Track?>,
    val state14: State<MapSource>,
    val state15: MutableState<Long?>,
    val d: Double?,
    val state16: MutableState<List<TrackDay>>,
    val state17: MutableState<Long?>,
    val state18: MutableState<TrackLine?>,
    val state19: MutableState<Boolean>,
    val state20: MutableState<Boolean>,
    val state21: State<Boolean>,
    val state22: State<List<Waypoint>>,
    val state23: MutableState<Dp>,
    val state24: MutableState<PhotoViewerRequest?>,
    val state25: MutableState<Int?>
) {
    @Composable
    operator fun invoke() {
        // Fills the whole available size with the background color and hands the measured
        // constraints to the inner content, which can size itself from them.
        BoxWithConstraints(Modifier.fillMaxSize().background(Tok.background)) {
            MapScreenContent(density, settings, trackStore, mapController, flag, navigator, recorder, state, state1, flag1, state2, scope, list, state3, list1, state4, settings1, service, state5, state6, state7, track, list2, flag2, flag3, map, pair, context, state8, state9, state10, state11, state12, state13, state14, state15, d, state16, state17, state18, state19, state20, state21, state22, state23, state24, state25)(this)
        }
    }
}
