package com.braderio.trailog.design

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Restarts MapControl with the values it was last composed with.
class ComponentsLambda5(
    val icon: String,
    val description: String,
    val compact: Boolean,
    val tint: Color?,
    val rotation: Float,
    val enabled: Boolean,
    val onClick: () -> Unit,
    val changedFlags: Int,
    val defaultMask: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Each call redraws with the same captured values and click handler. A null tint is
        // passed through unchanged rather than replaced with a default.
        MapControl(
            icon,
            description,
            compact,
            tint,
            rotation,
            enabled,
            onClick,
        )
    }
}
