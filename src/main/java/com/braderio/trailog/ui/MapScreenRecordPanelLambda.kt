package com.braderio.trailog.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.Settings
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.recording.TrackRecorder

import kotlin.Unit
import kotlin.jvm.functions.Function3

/**
 * Content of the record panel's [AnimatedVisibility]: draws [RecordPanel], with the navigation
 * sections filled in while both navigation and recording are active.
 */
internal class MapScreenRecordPanelLambda(
    private val compact: Boolean,
    private val panelWidth: Float,
    private val panelOffset: Float,
    private val pinnedDistance: Double?,
    private val recordDetentState: MutableState<RecordDetent?>,
    private val navigator: TrackNavigator,
    private val recorder: TrackRecorder,
    private val settings: Settings,
    private val panelOpenState: MutableState<Dp>,
    private val cardState: MutableState<Any?>,
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(
        `$this$AnimatedVisibility`: AnimatedVisibilityScope,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        // The low bit of $changed forces execution; the 0x11 mask equal to 16 means nothing
        // changed and the group may be skipped.
        if (`$composer`.shouldExecute((`$changed` and 0x11) != 16, `$changed` and 1)) {
            val detent = recordDetentState.value
            // In compact layout the left inset is the panel width less its offset and a 32 dp
            // margin, e.g. 300, 40 gives 228 dp; the right inset is then zero.
            val leftInset = if (compact) (panelWidth - panelOffset - 32f).dp else panelWidth.dp
            val rightInset = if (compact) 0.dp else panelOffset.dp

            // The replace group keeps the slot layout of the branch below separate, so switching
            // between navigating and not navigating replaces the remembered lambdas instead of
            // mismatching them.
            `$composer`.startReplaceGroup(1154200977)
            val activeNavigator = AppServices.getNavigator()
            val activeRecorder = AppServices.getRecorder()
            // Collected in composition so a units change or recorder state change recomposes the
            // navigation sections.
            val unitsState = collectAsState(AppServices.getSettings().units.flow, `$composer`, 0)
            val recState = collectAsState(activeRecorder.state, `$composer`, 0)
            val navigationMode: NavigationMode
            // The navigation sections are built only while both navigation and recording are
            // active; otherwise the panel gets an empty mode.
            if (activeNavigator.state != TrackNavigator.State.IDLE && recState.value != TrackRecorder.State.IDLE) {
                navigationMode = NavigationMode(
                    rememberComposableLambda(
                        -1147864362,
                        true,
                        NavPanelLambda0(pinnedDistance, unitsState, recState, 0),
                        `$composer`,
                        54,
                    ),
                    rememberComposableLambda(
                        -1275171729,
                        true,
                        GPSPanelLambda7(16, activeNavigator, recState),
                        `$composer`,
                        54,
                    ),
                    rememberComposableLambda(
                        -144385104,
                        true,
                        GPSPanelLambda7(17, pinnedDistance, unitsState, false),
                        `$composer`,
                        54,
                    ),
                    rememberComposableLambda(
                        986401521,
                        true,
                        NavPanelLambda3(activeNavigator, unitsState, 0),
                        `$composer`,
                        54,
                    ),
                    true,
                )
            } else {
                // All sections null and the flag false tell the panel to draw without navigation
                // content.
                navigationMode = NavigationMode(null, null, null, null, false)
            }
            `$composer`.endReplaceGroup()

            // The detent callback is rebuilt only when the state object itself changes; a new
            // value in the same state keeps the cached lambda.
            val detentChanged = `$composer`.changed(recordDetentState)
            var tmpCache = `$composer`.rememberedValue()
            if (detentChanged || tmpCache === Composer.Empty) {
                tmpCache = MapScreenLambda4(recordDetentState, 13)
                `$composer`.updateRememberedValue(tmpCache)
            }
            val onDetentStateChange = tmpCache as (Int) -> Unit

            var tmpCache_0 = `$composer`.rememberedValue()
            // Remembered once with no key, so a different panelOpenState passed later is not
            // picked up by this callback.
            if (tmpCache_0 === Composer.Empty) {
                tmpCache_0 = MapScreenLambda4(panelOpenState, 14)
                `$composer`.updateRememberedValue(tmpCache_0)
            }
            val onTap = tmpCache_0 as (Boolean) -> Unit

            // Non-short-circuit or, so every changed() call runs and records its slot each
            // composition; stopping with || would shift the slot positions.
            val stopInputsChanged =
                `$composer`.changedInstance(navigator) or
                    `$composer`.changedInstance(recorder) or
                    `$composer`.changed(recordDetentState) or
                    `$composer`.changedInstance(settings)
            var tmpCache_1 = `$composer`.rememberedValue()
            // Rebuilt when any captured object changes, so stop never acts on an old navigator,
            // recorder or settings.
            if (stopInputsChanged || tmpCache_1 === Composer.Empty) {
                tmpCache_1 =
                    MapScreenActionLambda(
                        navigator,
                        recorder,
                        settings,
                        panelOpenState,
                        cardState,
                        recordDetentState,
                    )
                `$composer`.updateRememberedValue(tmpCache_1)
            }
            val navLambda = tmpCache_1

            val navigatorChanged = `$composer`.changedInstance(navigator)
            var tmpCache_3 = `$composer`.rememberedValue()
            // Keyed only on the navigator, the one object the cancel callback captures.
            if (navigatorChanged || tmpCache_3 === Composer.Empty) {
                tmpCache_3 = NavPanelLambda7(navigator, 1)
                `$composer`.updateRememberedValue(tmpCache_3)
            }
            val cancelLambda = tmpCache_3
            RecordPanel(
                detent = detent,
                onDetentStateChange = onDetentStateChange,
                edgeInset = leftInset,
                bottomInset = rightInset,
                wide = compact,
                onTap = onTap,
                onStop = navLambda as () -> Unit,
                onCancel = cancelLambda as () -> Unit,
                modeState = navigationMode,
                `$composer` = `$composer`,
                `$changed` = 0x30000,
            )
        } else {
            // Inputs unchanged, so the previous output of this group is reused.
            `$composer`.skipToGroupEnd()
        }
    }
}
