/*
 * Draws the tour overlay: a dimmed scrim with a circular hole and a ring around the anchor rect,
 * plus the step card placed clear of it. The hole's centre and radius animate over 300 ms and
 * reach FeatureTourDrawScope as State objects, so the canvas reads their current values when it
 * draws. FeatureTourMeasure places the card above or below the anchor, and Crossfade swaps the
 * card content when index changes.
 */
package com.braderio.trailog.ui

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

import com.braderio.trailog.design.Tok

/** Voile de fond : cercle transparent + anneau d'emphase + carte de l'étape. */
internal class FeatureTourBackdrop(
    private val rect: Rect?,
    private val density: Density,
    private val index: Int,
    private val stops: ArrayList<TourStop>,
    private val icon: String,
    private val onStep: (Int) -> Unit,
    private val onClose: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        val w = scope.constraints.maxWidth.toFloat()
        val h = scope.constraints.maxHeight.toFloat()

        // With no anchor, the hole sits at the screen centre with radius 0, which the draw scope
        // treats as no hole. Otherwise the radius is half the larger side, so a 100×40 rect gives
        // 50.
        val targetCx = rect?.center?.x ?: (w / 2f)
        val targetCy = rect?.center?.y ?: (h / 2f)
        val targetR = rect?.let { maxOf(it.width, it.height) / 2f } ?: 0f

        val cx = animateFloatAsState(targetCx, tween(300), label = "cx")
        val cy = animateFloatAsState(targetCy, tween(300), label = "cy")
        val r = animateFloatAsState(targetR, tween(300), label = "r")

        val scrim = Tok.background.copy(alpha = 0.72f)
        val ring = Tok.info

        // Offscreen compositing lets the Clear blend erase only this layer's scrim pixels.
        Canvas(
            Modifier.fillMaxSize().graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen },
            remember(scrim, r, cx, cy, ring) { FeatureTourDrawScope(scrim, ring, r, cx, cy) },
        )

        // The card is 32dp narrower than the screen, capped at 420dp, so a 360dp-wide screen gives
        // 328dp.
        val cardW = minOf(scope.maxWidth - 32.dp, 420.dp)
        val gap = with(density) { 24.dp.toPx() }
        val topLimit = with(density) { 60.dp.toPx() }
        val pad = with(density) { 40.dp.toPx() }

        Box(
            Modifier.width(cardW).layout(
                remember(cardW, rect, h, topLimit, gap, pad, w) {
                    FeatureTourMeasure(cardW, rect, h, topLimit, gap, pad, w)
                }
            )
        ) {
            Crossfade(
                targetState = index,
                animationSpec = tween(200),
                label = "tourCard",
            ) {
                FeatureTourCard(stops, it, icon, onStep, onClose)
            }
        }
    }

}
