package com.braderio.trailog.ui

import android.content.Context
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Density
import com.braderio.trailog.app.Settings
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.design.Tok
import com.braderio.trailog.location.LocationService
import com.braderio.trailog.map.MapController
import com.braderio.trailog.model.Track
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.recording.TrackRecorder
import kotlinx.coroutines.CoroutineScope

/**
 * Holds every value the map screen content reads, so the composable body can be re-run by Compose
 * without re-capturing them; the same values are passed on, in the same order, to the inner
 * content lambda.
 */
class MapScreenKtExternalSyntheticLambda28(
    val density: Density,
    val settings: Settings,
    val trackStore: TrackStore,
    val mapController: MapController,
    val flag: Boolean,
    val navigator: TrackNavigator,
    val recorder: TrackRecorder,
    val state: MutableState<Any?>,
    val state1: MutableState<Any?>,
    val flag1: Boolean,
    val state2: MutableState<Any?>,
    val scope: CoroutineScope,
    val list: List<Any?>,
    val state3: MutableState<Any?>,
    val list1: List<Any?>,
    val state4: androidx.compose.runtime.MutableState<Any?>,
    val settings1: Settings,
    val service: LocationService,
    val state5: MutableState<Any?>,
    val state6: MutableState<Any?>,
    val state7: MutableState<Any?>,
    val track: Track,
    val list2: java.util.ArrayList<Any?>,
    val flag2: Boolean,
    val flag3: Boolean,
    val map: SnapshotStateMap<Any?, Any?>,
    val pair: Pair<Any?, Any?>,
    val context: Context,
    val state8: MutableState<Any?>,
    val state9: MutableState<Any?>,
    val state10: MutableState<Any?>,
    val state11: MutableState<Any?>,
    val state12: MutableState<Any?>,
    val state13: MutableState<Any?>,
    val state14: State<Any?>,
    val state15: MutableState<Any?>,
    val d: Double?,
    val state16: androidx.compose.runtime.MutableState<Any?>,
    val state17: MutableState<Any?>,
    val state18: MutableState<Any?>,
    val state19: MutableState<Any?>,
    val state20: MutableState<Any?>,
    val state21: State<Any?>,
    val state22: MutableState<Any?>,
    val state23: androidx.compose.runtime.MutableState<Any?>,
    val state24: MutableState<Any?>,
    val state25: MutableState<Any?>
) : Function2<Any?, Any?, Any?> {
    // Compose calls this with the active composer and the changed bitmask; the casts assume that
    // calling convention and throw if it is not followed.
    override fun invoke(composerObj: Any?, changedFlags: Any?): Any? {
        val composer = composerObj as ComposerImpl
        val flags = changedFlags as Int
        // Skip the group when nothing changed and the composer allows skipping.
        if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
            // Fills the whole available size with the background color and hands the measured
            // constraints to the inner content, which can size itself from them.
            OffsetKt.BoxWithConstraints(
                ImageKt.background_bw27NRU(
                    SizeKt.FillWholeMaxSize,
                    Tok.background,
                    Brush.RectangleShape
                ),
                null,
                Utils_jvmKt.rememberComposableLambda(
                    -222846876,
                    `MapScreenKt$$ExternalSyntheticLambda34`(density, settings, trackStore, mapController, flag, navigator, recorder, state, state1, flag1, state2, scope, list, state3, list1, state4, settings1, service, state5, state6, state7, track, list2, flag2, flag3, map, pair, context, state8, state9, state10, state11, state12, state13, state14, state15, d, state16, state17, state18, state19, state20, state21, state22, state23, state24, state25),
                    composer
                ),
                composer,
                0xc00,
                0x6
            )
        } else {
            // When the inputs are unchanged and skipping is allowed, the previous output of this
            // group is kept as it is.
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
