package com.braderio.trailog.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderio.trailog.design.MapControl
import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.FollowMode
import com.braderio.trailog.map.MapController
import com.itrailog.app.R
import java.util.Locale

/**
 * Bodies captured by `NavPanelKt$$ExternalSyntheticLambda0`; [classId] picks the body. Written here
 * from the map screen's call: 2 is the zoom group beside the zoom badge, zoom in and out, then the
 * follow control.
 */
@Suppress("UNCHECKED_CAST")
class NavPanelLambda0(val first: Any?, val second: Any?, val third: Any?, val classId: Int) {
    @Composable
    operator fun invoke() {
        // Only classId 2 has a body; any other id draws nothing.
        when (classId) {
            2 -> {
                // The casts fix the argument order as controller, last-location state, enabled
                // state. Any other order throws ClassCastException during composition.
                val controller = first as MapController
                val locationState = second as MutableState<android.location.Location?>
                val enabledState = third as State<Boolean>
                // Action 0 feeds the zoom-in control and 2 the zoom-out control. Both are
                // remembered per controller, so MapControl gets the same handler on every
                // recomposition.
                val zoomIn = remember(controller) { MapControllerAction(controller, 0) }
                val zoomOut = remember(controller) { MapControllerAction(controller, 2) }
                MapControl("add", stringResource(R.string.map_zoom_in), compact = true, onClick = zoomIn)
                MapControl("remove", stringResource(R.string.map_zoom_out), compact = true, onClick = zoomOut)
                // The label names the mode the next tap switches to: heading follow offers
                // north-up, otherwise heading-up. With no follow mode the control carries no
                // accent, and the icon is tilted 45 degrees unless in heading mode.
                val label = stringResource(if (controller.followMode == FollowMode.HEADING) R.string.map_north_up else R.string.map_heading_up)
                // A null tint leaves the control in its default colour.
                val tint = if (controller.followMode == FollowMode.NONE) null else Tok.accent
                val rotation = if (controller.followMode == FollowMode.HEADING) 0f else 45f
                // A tap goes straight to the controller's follow cycle, from the last fix.
                val cycle = remember(controller, locationState) { MapScreenLambda81(controller, locationState, 1) }
                // Reading enabledState.value here makes the group recompose when the enabled flag
                // flips.
                MapControl("navigation", label, false, tint, rotation, enabledState.value) { cycle() }
            }
        }
    }
}

/** The map's zoom level, e.g. "14.5", beside the zoom controls; nothing before the map is ready. */
@Composable
fun ZoomLevelBadge(controller: MapController) {
    // Reading the camera version recomposes the badge whenever the camera moves.
    @Suppress("UNUSED_VARIABLE") val cameraVersion = controller.cameraVersion
    // Before the map exists this returns early, and the badge takes no space.
    val zoom = controller.map?.cameraPosition?.zoom ?: return
    // Locale.US keeps a dot as the separator on any device, so zoom 14.47 shows as "14.5".
    Text(
        String.format(Locale.US, "%.1f", zoom),
        Modifier.clip(CircleShape).background(Tok.surface.copy(alpha = 0.85f)).padding(horizontal = 8.dp, vertical = 3.dp),
        color = Tok.textSecondary, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, maxLines = 1,
    )
}
