package com.braderio.trailog.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource

import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.design.MapControl
import com.itrailog.app.R

// Composable bodies of the map screen and its sheets; [id] selects the body,
// [first] and [second] hold the values it captured. Only the record control (0) and the tour
// anchor (3) are built; the other bodies are kept in MapScreenLambdaBranches.kt, out of the build.
@Suppress("UNCHECKED_CAST")
class MapScreenLambda46(
    val id: Int,
    val first: Any?,
    val second: Any?
) {
    @Composable
    operator fun invoke() {
        when (id) {
            0 -> {
                val nav = first as AppNavigation
                val state = second as State<*>
                val label = stringResource(R.string.record_start)
                val selected = state.value as Boolean
                // The click callback is rebuilt only when the nav instance changes or
                // nothing is remembered yet. Otherwise the same lambda is reused, so
                // MapControl sees a stable argument.
                val onClick = remember(nav) { MapScreenLambda12(nav, 5) }
                MapControl("radio_button_checked", label, compact = true, enabled = selected, onClick = onClick)
            }
        }
    }

    /**
     * This body is a modifier factory (id 3). It takes the incoming modifier and returns the
     * extended modifier.
     */
    @Composable
    fun anchor(modifier: Modifier): Modifier {
        val stop = first as TourStop
        val positions = second as SnapshotStateMap<TourStop, Rect?>
        // Both the effect and the position callback are keyed on the position map and the
        // stop's ordinal, so a different stop registers fresh callbacks.
        val effect = remember(positions, stop.ordinal) { FeatureTourLambda3(positions, stop, 0) }
        // The disposable effect is keyed on the stop itself, so it is disposed and
        // restarted when the stop changes.
        DisposableEffect(stop) { effect(this) as DisposableEffectResult }
        val onPositioned = remember(positions, stop.ordinal) { FeatureTourLambda3(positions, stop, 1) }
        return modifier.onGloballyPositioned { onPositioned(it) }
    }
}

/** Records where this element sits, as the feature tour's [stop]. */
fun Modifier.tourAnchor(stop: TourStop, positions: SnapshotStateMap<TourStop, Rect?>): Modifier =
    composed { MapScreenLambda46(3, stop, positions).anchor(this) }
