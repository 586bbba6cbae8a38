/*
 * Holds two callables that keep their arguments from creation. One re-runs the Pin composable with
 * a stored cluster, top photo, scale and trash predicate. The other handles drag deltas for a
 * slide-to-stop control. That drag handler reads the shared triggered state on each call. While
 * the state is false, it hands every delta to a new coroutine in the captured scope, along with
 * the animatable and the maximum offset.
 */
package com.braderio.trailog.photos

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange

import com.braderio.trailog.ui.`PanelControlsKt$SlideToStop$4$3$1$4$1`

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2

internal class PhotoPinRecomposeLambda(
    private val `$cluster`: PhotoCluster,
    private val `$topPhoto`: TrackPhoto,
    private val `$visualScale`: Float,
    private val `$showTrash`: Function0<Boolean>
) : Function2<androidx.compose.runtime.Composer, Int, Unit> {
    override fun invoke(`$composer`: androidx.compose.runtime.Composer, `$changed`: Int) {
        // The incoming composer is passed straight through, but the changed flags come from the
        // constant 65, not from the caller's $changed.
        Pin(
            this.`$cluster`,
            this.`$topPhoto`,
            this.`$visualScale`,
            this.`$showTrash`,
            `$composer`,
            AnchoredGroupPath.updateChangedFlags(65)
        )
    }
}

internal class SlideToStopDragLambda(
    private val `$scope`: CoroutineScope,
    private val `$triggered`: MutableState<Boolean>,
    private val `$animatable`: Animatable<Float, AnimationVector1D>,
    private val `$maxOffset`: Float
) : Function2<PointerInputChange, Float, Unit> {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        // Drags are only handled while the slider has not been triggered yet
        if (!this.`$triggered`.value) {
            // Consuming the change keeps other pointer handlers from acting on this drag event,
            // and each accepted delta then starts its own coroutine.
            change.consume()
            this.`$scope`.launch(
                block = `PanelControlsKt$SlideToStop$4$3$1$4$1`(
                    this.`$animatable`,
                    dragAmount,
                    this.`$maxOffset`,
                    null,
                    0
                ) as suspend CoroutineScope.() -> Unit
            )
        }
    }
}
