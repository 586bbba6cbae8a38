package com.braderio.trailog.design

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Restarts MapControl with the values it was last composed with.
class ComponentsLambda5(
    val text: String,
    val label: String,
    val active: Boolean,
    val textColor: Color?,
    val iconSize: Float,
    val isDotted: Boolean,
    val onClick: () -> Unit,
    val changedFlags: Int,
    val defaultMask: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Each call redraws with the same captured values and click handler. A null textColor is
        // passed through unchanged rather than replaced with a default.
        MapControl(
            text,
            label,
            active,
            textColor,
            iconSize,
            isDotted,
            onClick,
        )
    }
}
