package com.braderio.trailog.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderio.trailog.design.MSIcon
import com.braderio.trailog.design.Tok
import com.itrailog.app.R

/** Tap handling with the panel's press feedback ([PanelStateLambda]): shrinks and dims while pressed, fades when disabled. */
fun Modifier.pressable(enabled: Boolean = true, onClick: () -> Unit): Modifier = composed {
    // Each modified element keeps its own pressed flag.
    val pressed = remember { mutableStateOf(false) }
    graphicsLayer { PanelStateLambda(enabled, pressed, 0)(this) }
        .pointerInput(enabled, onClick) {
            // When disabled, no detector is installed, so presses neither show feedback nor click.
            // The key includes onClick, so a new lambda restarts detection.
            if (enabled) {
                detectTapGestures(
                    onPress = { pressed.value = true; tryAwaitRelease(); pressed.value = false },
                    onTap = { onClick() },
                )
            }
        }
}

/** Lays out [content] at its natural width, scaled down (to at least [minScale]) when wider than the room. */
@Composable
fun ScaleToFit(minScale: Float, content: @Composable () -> Unit) {
    // The policy is rebuilt only when minScale changes.
    Layout(content, measurePolicy = remember(minScale) { ScaleToFitMeasurePolicy(minScale) })
}

/**
 * Slide-to-stop: when [expanded] the thumb is armed and must be dragged to the end of the track to
 * [onStop]; otherwise it is a stop button that calls [onTap]. [onSlide] gets the thumb's offset.
 */
@Composable
fun SlideToStop(expanded: Boolean, onStop: () -> Unit, onTap: () -> Unit, modifier: Modifier = Modifier, onSlide: (Float) -> Unit = {}) {
    val density = LocalDensity.current
    val view = LocalView.current
    val scope = rememberCoroutineScope()
    // The thumb offset starts at 0, the start of the track.
    val drag = remember { Animatable(0f) }
    val dragging = remember { mutableStateOf(false) }
    val finished = remember { mutableStateOf(false) }
    // Folding the control back puts the thumb at the start again.
    LaunchedEffect(expanded) { slideToStopSnapBack(expanded, drag, finished) }
    val label = stringResource(R.string.record_slide_to_stop)
    BoxWithConstraints(
        modifier.height(46.dp).clip(CircleShape)
            .background(if (expanded) Tok.danger.copy(alpha = 0.18f) else Color.Transparent, CircleShape),
    ) {
        // The finished flag is set before onStop runs, so the state is already marked when the
        // stop happens.
        PanelSlideContent(density, drag, expanded, onSlide, scope, view, { finished.value = true; onStop() }, onTap, label, dragging)(this)
    }
}

/** A round icon button with its [caption] below; the caption also names it for accessibility. */
@Composable
fun RoundControl(icon: String, caption: String, color: Color, contentColor: Color, enabled: Boolean = true, onClick: () -> Unit) {
    Column(
        Modifier.semantics(mergeDescendants = true) {
            contentDescription = caption
            role = Role.Button
            // The accessibility click is offered only when enabled, matching the touch handling.
            if (enabled) onClick(label = caption, action = { onClick(); true })
        }.pressable(enabled, onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Box(Modifier.size(52.dp).background(color, CircleShape), contentAlignment = Alignment.Center) {
            MSIcon(icon, size = 26f, filled = true, tint = contentColor)
        }
        Text(caption, color = Tok.textSecondary, fontSize = 11.sp, maxLines = 1)
    }
}

/** A small capsule-shaped text button. */
@Composable
fun PanelCapsuleButton(text: String, onClick: () -> Unit) {
    Box(
        Modifier.clip(CircleShape).background(Tok.surfaceRaised, CircleShape)
            .semantics { role = Role.Button; onClick(label = text, action = { onClick(); true }) }
            .pressable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
    ) { Text(text, color = Tok.accent, fontSize = 14.sp) }
}
