package com.braderio.trailog.ui

import androidx.collection.`ObjectListKt$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density
import com.braderio.trailog.app.Settings
import com.braderio.trailog.design.MapControl_flo8M7A
import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.FollowMode
import com.braderio.trailog.map.MapController
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.recording.TrackRecorder
import com.itrailog.app.R

class MapScreenLambda45(private val navigator: TrackNavigator, private val settings: Settings, private val controller: MapController, private val recorder: TrackRecorder, private val cameraState: MutableState<*>, private val density: Density, private val index: Int, private val flag: Boolean, private val headingState: State<*>, private val fitRequestState: MutableState<*>, private val fitTargetState: MutableState<*>) : Function3<ColumnScopeInstance, ComposerImpl, Int, Unit> {
    override fun invoke(columnScopeInstance: ColumnScopeInstance, composerImpl: ComposerImpl, i: Int) {
        // Compose skip check on the changed bits in i. When it fails, the whole group is skipped.
        if (composerImpl.shouldExecute(i and 1, (i and 17) != 16)) {
            val fitGroupKey: Int
            val fitLabelRes: Int
            // While navigation is not idle, the fit button fits the navigation route rather than
            // the track. Each branch uses its own group key, so the resource lookups stay apart in
            // composition.
            if (this.navigator.state != TrackNavigator.State.IDLE) {
                fitGroupKey = -336792526
                fitLabelRes = R.string.map_fit_navigation
            } else {
                fitGroupKey = -336790963
                fitLabelRes = R.string.map_fit_track
            }
            val fitLabel: String = `ObjectListKt$$ExternalSyntheticOutline0`.m(composerImpl, fitGroupKey, fitLabelRes, composerImpl, false)

            // The fit action is rebuilt when any captured input changes. The fit request and
            // target states are only passed on, not compared.
            var changedInstance: Boolean = composerImpl.changedInstance(this.navigator)
            changedInstance = changedInstance or composerImpl.changedInstance(this.settings)
            changedInstance = changedInstance or composerImpl.changedInstance(this.controller)
            changedInstance = changedInstance or composerImpl.changedInstance(this.recorder)
            changedInstance = changedInstance or composerImpl.changed(this.cameraState)
            changedInstance = changedInstance or composerImpl.changed(this.density)
            changedInstance = changedInstance or composerImpl.changed(this.index)
            changedInstance = changedInstance or composerImpl.changed(this.flag)
            var rememberedValue: Any? = composerImpl.rememberedValue()
            if (changedInstance || rememberedValue == Composer.Empty) {
                rememberedValue = MapScreenLambda80(this.navigator, this.settings, this.controller, this.recorder, this.cameraState, this.density, this.index, this.flag, this.fitRequestState, this.fitTargetState)
                composerImpl.updateRememberedValue(rememberedValue)
            }

            MapControl_flo8M7A("fit_screen", fitLabel, false, null, 0.0f, false, rememberedValue as Function0<Unit>, composerImpl, 6, 60)

            val followGroupKey: Int
            val followLabelRes: Int
            // The label names the mode the next tap switches to: heading follow offers north-up,
            // otherwise heading-up.
            if (this.controller.followMode == FollowMode.HEADING) {
                followGroupKey = -336777556
                followLabelRes = R.string.map_north_up
            } else {
                followGroupKey = -336776178
                followLabelRes = R.string.map_heading_up
            }
            val followLabel: String = `ObjectListKt$$ExternalSyntheticOutline0`.m(composerImpl, followGroupKey, followLabelRes, composerImpl, false)

            // With no follow mode, the control carries no accent color.
            val accent: Color? = if (controller.followMode == FollowMode.NONE) null else Tok.accent
            // The icon is tilted 45 degrees unless in heading mode.
            val rotation: Float = if (this.controller.followMode == FollowMode.HEADING) 0.0f else 45.0f
            val booleanValue: Boolean = headingState.value as Boolean
            // This second remembered slot holds the follow-mode toggle. It depends only on the
            // controller and the camera state.
            val changedInstance2: Boolean = composerImpl.changedInstance(this.controller) or composerImpl.changed(this.cameraState)
            var rememberedValue2: Any? = composerImpl.rememberedValue()
            if (changedInstance2 || rememberedValue2 == Composer.Empty) {
                rememberedValue2 = MapScreenLambda81(this.controller, this.cameraState, 0)
                composerImpl.updateRememberedValue(rememberedValue2)
            }

            MapControl_flo8M7A("navigation", followLabel, false, accent, rotation, booleanValue, rememberedValue2 as Function0<Unit>, composerImpl, 6, 4)
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
}
