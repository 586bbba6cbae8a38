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
    private val wide: Boolean,
    private val availableHeight: Float,
    private val navBarHeight: Float,
    private val offRoute: Double?,
    private val recordDetentState: MutableState<RecordDetent?>,
    private val navigator: TrackNavigator,
    private val recorder: TrackRecorder,
    private val nav: AppNavigation,
    private val recordSheetHeightState: MutableState<Dp>,
    private val panelHeightState: MutableState<Dp>,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        val detent = recordDetentState.value
        // On a wide screen the floating panel has the available height less the navigation bar
        // and two 16 dp margins, e.g. 300, 40 gives 228 dp, and needs no bottom inset; otherwise
        // it has the whole height and pads itself for the navigation bar.
        val maxHeight = if (wide) (availableHeight - navBarHeight - 32f).dp else availableHeight.dp
        val bottomInset = if (wide) 0.dp else navBarHeight.dp

        // The detent callback is rebuilt only when the state object itself changes; a new
        // value in the same state keeps the cached lambda.
        val onDetentStateChange = remember(recordDetentState) { MapScreenLambda4(recordDetentState, 13) }

        // Reports the panel's height. Remembered once with no key, so a different recordSheetHeightState
        // passed later is not picked up by this callback.
        val onHeightChange = remember { MapScreenLambda4(recordSheetHeightState, 14) }

        // Rebuilt when any captured object changes, so stop never acts on an old navigator,
        // recorder or nav.
        val navLambda = remember(navigator, recorder, recordDetentState, nav) {
            MapScreenActionLambda(
                navigator,
                recorder,
                nav,
                recordSheetHeightState,
                panelHeightState,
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
            wide = wide,
            onHeightChange = onHeightChange,
            onStop = navLambda,
            onCancel = cancelLambda,
            offRoute = offRoute,
        )
    }
}
