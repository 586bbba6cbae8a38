package com.braderio.trailog.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.braderio.trailog.design.MapControl
import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.FollowMode
import com.braderio.trailog.map.MapController
import com.itrailog.app.R

/**
 * Bodies captured by `NavPanelKt$$ExternalSyntheticLambda0`; [classId] picks the body. Written here
 * from the map screen's call: 2 is the follow control beside the zoom badge.
 */
@Suppress("UNCHECKED_CAST")
class NavPanelLambda0(val first: Any?, val second: Any?, val third: Any?, val classId: Int) {
    @Composable
    operator fun invoke() {
        when (classId) {
            2 -> {
                val controller = first as MapController
                val locationState = second as MutableState<android.location.Location?>
                val enabledState = third as State<Boolean>
                // The label names the mode the next tap switches to: heading follow offers
                // north-up, otherwise heading-up. With no follow mode the control carries no
                // accent, and the icon is tilted 45 degrees unless in heading mode.
                val label = stringResource(if (controller.followMode == FollowMode.HEADING) R.string.map_north_up else R.string.map_heading_up)
                val tint = if (controller.followMode == FollowMode.NONE) null else Tok.accent
                val rotation = if (controller.followMode == FollowMode.HEADING) 0f else 45f
                // A tap goes straight to the controller's follow cycle, from the last fix.
                val cycle = remember(controller, locationState) { MapScreenLambda81(controller, locationState, 1) }
                MapControl("navigation", label, false, tint, rotation, enabledState.value) { cycle() }
            }
        }
    }
}
