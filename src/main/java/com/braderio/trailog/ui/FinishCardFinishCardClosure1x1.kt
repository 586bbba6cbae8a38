/*
 * Suspending block that drives a shared Animatable toward 0f, returning once animateTo completes;
 * the CoroutineScope argument is not read.
 */
package com.braderio.trailog.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

import kotlinx.coroutines.CoroutineScope

// Animates minHeight back to zero; the variant picks the animation spec.
class FinishCardFinishCardClosure1x1(
    private val minHeight: Animatable<Float, AnimationVector1D>,
    private val classId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only 0 gets 350 ms; 1 and 2 use animateTo's default spec, while 3 and any other value
        // get a 250 ms tween.
        when (classId) {
            0 -> minHeight.animateTo(0f, tween(350))
            1 -> minHeight.animateTo(0f)
            2 -> minHeight.animateTo(0f)
            3 -> minHeight.animateTo(0f, tween(250))
            else -> minHeight.animateTo(0f, tween(250))
        }
    }
}
