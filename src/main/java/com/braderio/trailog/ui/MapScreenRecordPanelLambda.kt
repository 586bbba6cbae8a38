package com.braderio.trailog.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.recording.TrackRecorder

/**
 * Content of the record panel's [AnimatedVisibility]: draws [RecordPanel], which shows the
 * navigation sections too while navigation and recording are both active.
 */
internal class MapScreenRecordPanelLambda(
    private val compact: Boolean,
    private val panelWidth: Float,
    private val panelOffset: Float,
    private val pinnedDistance: Double?,
    private val recordDetentState: MutableState<RecordDetent?>,
    private val navigator: TrackNavigator,
    private val recorder: TrackRecorder,
    private val settings: AppNavigation,
    private val panelOpenState: MutableState<Dp>,
    private val cardState: MutableState<Dp>,
) {
    @Composable
    operator fun invoke(`$this$AnimatedVisibility`: AnimatedVisibilityScope) {
        val detent = recordDetentState.value
        // On a wide screen the floating panel has the available height less the navigation bar
        // and two 16 dp margins, e.g. 300, 40 gives 228 dp, and needs no bottom inset; otherwise
        // it has the whole height and pads itself for the navigation bar.
        val maxHeight = if (compact) (panelWidth - panelOffset - 32f).dp else panelWidth.dp
        val bottomInset = if (compact) 0.dp else panelOffset.dp

        // The detent callback is rebuilt only when the state object itself changes; a new
        // value in the same state keeps the cached lambda.
        val onDetentStateChange = remember(recordDetentState) { MapScreenLambda4(recordDetentState, 13) }

        // Reports the panel's height. Remembered once with no key, so a different panelOpenState
        // passed later is not picked up by this callback.
        val onHeightChange = remember { MapScreenLambda4(panelOpenState, 14) }

        // Rebuilt when any captured object changes, so stop never acts on an old navigator,
        // recorder or settings.
        val navLambda = remember(navigator, recorder, recordDetentState, settings) {
            MapScreenActionLambda(
                navigator,
                recorder,
                settings,
                panelOpenState,
                cardState,
                recordDetentState,
            )
        }

        // Keyed only on the navigator, the one object the cancel callback captures.
        val cancelLambda = remember(navigator) { { NavPanelLambda7(navigator, 1)(); Unit } }
        RecordPanel(
            detent = detent,
            onDetentStateChange = onDetentStateChange,
            maxHeight = maxHeight,
            bottomInset = bottomInset,
            wide = compact,
            onHeightChange = onHeightChange,
            onStop = navLambda,
            onCancel = cancelLambda,
            offRoute = pinnedDistance,
        )
    }
}
