package com.braderio.trailog.design

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

// Restarts SpinningGlobe with the values it was last composed with.
class ComponentsLambda2(
    val size: Dp,
    changed: Int,
    val color: Color,
    val spinning: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Arguments follow SpinningGlobe's parameter order, not this constructor's, so spinning
        // goes first even though size is declared first.
        SpinningGlobe(
            spinning,
            size,
            color,
        )
    }
}
