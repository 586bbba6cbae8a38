/*
 * Draws two map controls in a column: one fits the view and one changes the follow mode. Each
 * label comes from a string resource chosen by current state: the navigator state for the fit
 * button and the controller's follow mode for the other. Each action is a remembered object, so
 * recomposition reuses it until one of its keys changes. The follow button's tint, rotation and
 * enabled flag come from the same follow mode and from the authorization state.
 */
package com.braderio.trailog.ui

import android.location.Location
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.design.MapControl
import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.FollowMode
import com.braderio.trailog.map.MapController
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.recording.TrackRecorder
import com.itrailog.app.R

class MapScreenLambda45(private val navigator: TrackNavigator, private val nav: AppNavigation, private val controller: MapController, private val recorder: TrackRecorder, private val positionState: MutableState<Location?>, private val density: Density, private val statusTopPx: Int, private val isWide: Boolean, private val authorizedState: State<Boolean>, private val recordSheetHeightState: MutableState<Dp>, private val cardHeightState: MutableState<Dp>) {
    @Composable
    operator fun invoke(columnScopeInstance: ColumnScope) {
        val fitLabelRes: Int
        // While navigation is not idle, the fit button fits the navigation route rather than
        // the track.
        if (this.navigator.state != TrackNavigator.State.IDLE) {
            fitLabelRes = R.string.map_fit_navigation
        } else {
            fitLabelRes = R.string.map_fit_track
        }
        val fitLabel: String = stringResource(fitLabelRes)

        // The fit action is rebuilt when any captured input changes. The record sheet and
        // card height states are only passed on, not compared.
        val onFit = remember(navigator, nav, controller, recorder, positionState, density, statusTopPx, isWide) {
            MapScreenLambda80(this.navigator, this.nav, this.controller, this.recorder, this.positionState, this.density, this.statusTopPx, this.isWide, this.recordSheetHeightState, this.cardHeightState)
        }

        MapControl("fit_screen", fitLabel) { onFit() }

        val followLabelRes: Int
        // HEADING shows the north-up label, and every other mode, including NONE, shows the
        // heading-up label.
        if (this.controller.followMode == FollowMode.HEADING) {
            followLabelRes = R.string.map_north_up
        } else {
            followLabelRes = R.string.map_heading_up
        }
        val followLabel: String = stringResource(followLabelRes)

        // A null tint leaves the button untinted while nothing is followed. Any other follow mode
        // gets the accent color.
        val accent: Color? = if (controller.followMode == FollowMode.NONE) null else Tok.accent
        // The icon is drawn upright in HEADING mode and turned 45 degrees in every other mode.
        val rotation: Float = if (this.controller.followMode == FollowMode.HEADING) 0.0f else 45.0f
        // Reading this state ties the button's enabled flag to it. The control is disabled while
        // the state is false, and it recomposes when the state changes.
        val authorized: Boolean = authorizedState.value
        // This second remembered slot holds the follow-mode toggle. It depends only on the
        // controller and the position state.
        val onCycleFollow = remember(controller, positionState) { MapScreenLambda81(this.controller, this.positionState, 0) }

        // The click lambda only forwards to the remembered toggle, so the toggle object itself
        // survives recompositions that leave the controller and position state unchanged.
        MapControl("navigation", followLabel, tint = accent, rotation = rotation, enabled = authorized) { onCycleFollow() }
    }
}
