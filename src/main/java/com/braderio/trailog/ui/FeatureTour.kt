@file:JvmName("FeatureTour")

package com.braderio.trailog.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect

/** Counter for forced feature tour requests. */
var forceRequest by mutableStateOf(0)

/**
 * The feature tour over the whole screen while [step] is set: step 0 welcomes, step n points at
 * the n-th stop of [rects] that has a known place. [icon] heads the map stop's card; [onStep]
 * moves to another step and [onDismiss] ends the tour.
 */
@Composable
fun FeatureTourOverlay(rects: Map<TourStop, Rect?>, step: Int?, icon: String, onStep: (Int) -> Unit, onDismiss: () -> Unit) {
    // The last step is kept while the overlay fades out, so the card does not change on its way out.
    val shown = remember { mutableStateOf(step ?: 0) }
    if (step != null) shown.value = step
    AnimatedVisibility(step != null, enter = fadeIn(), exit = fadeOut()) {
        FeatureTourLambda1(rects, shown, icon, onStep, onDismiss, 0)(this)
    }
}
