package com.braderio.trailog.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

/**
 * Composable bodies: the feature tour overlay (id 0) and the rows of downloaded
 * offline-map regions with their dropdown menus (other ids).
 * The region rows are kept in MapCardsBranches.kt, out of the build.
 */
class FeatureTourLambda1(
    val first: Any?,
    val state: MutableState<*>,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val classId: Int,
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        val rects = first as Map<TourStop, Rect?>
        val icon = second as String
        val onNext = third as (Int) -> Unit
        val onClose = fourth as () -> Unit
        // Only stops with a known rect in rects are shown, so the index into this
        // filtered list, not into TourStop.entries, decides which stop is highlighted.
        val stops = TourStop.entries.filterTo(ArrayList()) { rects[it] != null }
        val step = (state.value as Number).toInt()
        // The tour state is one-based: 0 (or any value past the last stop) yields no
        // stop and so no highlight rect, while 1 selects the first filtered stop.
        val stop = stops.getOrNull(step - 1)
        val density = LocalDensity.current
        // Starts at the origin until the overlay reports its own position through
        // the onGloballyPositioned callback below.
        val origin = remember { mutableStateOf(Offset(0f, 0f)) }
        val targetBase = stop?.let { rects[it] }
        val padPx = with(density) { 8.dp.toPx() }
        // Highlight rect, padded and shifted back by the overlay's own position
        val target = targetBase?.let {
            Rect(
                it.left - padPx - origin.value.x,
                it.top - padPx - origin.value.y,
                it.right + padPx - origin.value.x,
                it.bottom + padPx - origin.value.y,
            )
        }
        // Created once and kept across recompositions; it writes the overlay's
        // position into origin, which the rect math above reads.
        val onPositioned = remember { MapScreenLambda4(origin, 3) }
        val modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned { onPositioned(it) }
        // The handler is remembered and keyed on Unit, so the pointer input block is
        // not restarted on recomposition.
        BoxWithConstraints(modifier.pointerInput(Unit, FeatureTourPointerHandler)) {
            FeatureTourBackdrop(target, density, step, stops, icon, onNext, onClose)(this)
        }
    }
}
