/*
 * Renders a slide-to-stop track inside a BoxWithConstraints. It has a fading label and a 46dp
 * thumb whose x position is the Animatable offsetAnim, in pixels. While visible is true,
 * horizontal drags snap offsetAnim within 0..trackPx, report each position to onSlide and set the
 * shared dragging state. A release at the far end triggers haptics and onStop, and every release
 * springs the thumb back to 0. While visible is false, the thumb is a press target that triggers
 * haptics and onTap. Progress derived from offsetAnim drives the label's alpha.
 */
package com.braderio.trailog.ui

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.braderio.trailog.design.MSIcon
import com.braderio.trailog.design.Tok
import com.braderio.trailog.design.Typeface
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * Slide-to-stop control: a label that fades in while sliding is armed ([visible]), and a 46dp
 * thumb that is dragged along the track when armed, or tapped otherwise.
 */
class PanelSlideContent(
    private val density: androidx.compose.ui.unit.Density,
    private val offsetAnim: androidx.compose.animation.core.Animatable<Float, *>,
    private val visible: Boolean,
    private val onSlide: (Float) -> Unit,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val view: android.view.View,
    private val onStop: () -> Unit,
    private val onTap: () -> Unit,
    private val label: String,
    private val dragging: androidx.compose.runtime.MutableState<Boolean>,
) {
    @androidx.compose.runtime.Composable
    operator fun invoke(boxScope: BoxWithConstraintsScope) {
        // maxWidth comes from the enclosing BoxWithConstraints, so the travel follows the track's
        // measured width.
        val maxWidthDp = boxScope.maxWidth
        // Distance the thumb can travel: the track width minus the thumb itself.
        val trackPx = with(density) { (maxWidthDp - 46f.dp).toPx() }.coerceAtLeast(0f)
        // Progress is offset divided by travel, capped at 1. For example, a 300dp box at density 2
        // gives trackPx (300 - 46) * 2 = 508, and an offset of 254px gives 0.5.
        val progress =
            if (trackPx > 0f) {
                minOf(1f, offsetAnim.value / trackPx)
            } else {
                // A box no wider than the thumb has no travel. Progress stays 0 here rather than
                // dividing by zero.
                0f
            }

        // The label fades in over 200ms and out over 120ms whenever visible flips.
        androidx.compose.animation.AnimatedVisibility(
            visible = visible,
            modifier = Modifier.fillMaxSize(),
            enter = androidx.compose.animation.fadeIn(androidx.compose.animation.core.tween(200)),
            exit = androidx.compose.animation.fadeOut(androidx.compose.animation.core.tween(120)),
        ) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // The label's alpha climbs from 0.4 with the thumb at rest to 0.8 with the thumb
                // at the end of the track.
                Text(
                    text = label,
                    style =
                        Typeface.ui(15f).copy(
                            color = Tok.textPrimary,
                            shadow =
                                Shadow(
                                    color = Color.Black.copy(alpha = 0.6f),
                                    offset = Offset(0f, 1f),
                                    blurRadius = 6f,
                                ),
                        ),
                    modifier = Modifier.graphicsLayer { this.alpha = 0.4f + 0.4f * progress },
                )
            }
        }

        // The offset lambda reads offsetAnim during layout and rounds it to whole pixels, so the
        // thumb moves along the x axis only.
        Box(
            modifier =
                Modifier.offset { IntOffset(offsetAnim.value.roundToInt(), 0) }
                    .size(46f.dp)
                    // Accessibility and tests: the thumb is named by the label, and its click
                    // stops when armed and otherwise acts like the tap.
                    .semantics(mergeDescendants = true) {
                        contentDescription = label
                        onClick(label) { PanelControlsLambda6(visible, onStop, onTap)() }
                    }
                    .then(
                        if (visible) {
                            // The trackPx key restarts the gesture coroutine whenever the width
                            // changes. Otherwise the handlers below would keep clamping to an old
                            // trackPx.
                            Modifier.pointerInput(trackPx) {
                                detectHorizontalDragGestures(
                                    onDragStart = { dragging.value = true },
                                    onDragEnd = {
                                        dragging.value = false
                                        if (trackPx > 0f && offsetAnim.value >= trackPx) {
                                            // Only a release with the thumb at the end of a
                                            // non-empty track completes the slide. Drags clamp to
                                            // trackPx, so the >= check holds exactly at the end.
                                            view.performHapticFeedback(
                                                android.view.HapticFeedbackConstants.CONTEXT_CLICK,
                                            )
                                            onStop()
                                        }
                                        scope.launch {
                                            // The spring back runs whether or not the slide
                                            // completed, so every release returns the thumb to the
                                            // start.
                                            offsetAnim.animateTo(0f, spring(stiffness = Spring.StiffnessMedium))
                                        }
                                    },
                                ) { change, dragAmount ->
                                    change.consume()
                                    // The clamp keeps the thumb on the track. For example, at
                                    // offset 500 with trackPx 508, a +20px drag gives 508, not
                                    // 520.
                                    val next = (offsetAnim.value + dragAmount).coerceIn(0f, trackPx)
                                    // snapTo suspends, so it is launched in scope. onSlide gets
                                    // the computed position at once rather than after the snap.
                                    scope.launch { offsetAnim.snapTo(next) }
                                    onSlide(next)
                                }
                            }
                        } else {
                            // When sliding is not armed, no drag detector is attached. A press
                            // gives a haptic tick, then calls onTap.
                            Modifier.pressable {
                                view.performHapticFeedback(
                                    android.view.HapticFeedbackConstants.CONTEXT_CLICK,
                                )
                                onTap()
                            }
                        },
                    ),
            contentAlignment = Alignment.Center,
        ) {
            // When armed, the thumb is a 40dp danger-filled circle with a chevron. Otherwise it is
            // a transparent 46dp circle with a danger-tinted stop icon, so the thumb shows whether
            // to slide or tap.
            Box(
                modifier =
                    Modifier.size(if (visible) 40f.dp else 46f.dp)
                        .background(if (visible) Tok.danger else Color.Transparent, CircleShape),
                contentAlignment = Alignment.Center,
            ) { MSIcon(if (visible) "chevron_right" else "stop", size = 22f, filled = true, tint = if (visible) Tok.textPrimary else Tok.danger) }
        }
    }
}
