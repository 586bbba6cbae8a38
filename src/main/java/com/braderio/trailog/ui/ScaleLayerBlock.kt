package com.braderio.trailog.ui

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin

// Graphics layer that scales uniformly around the center
class ScaleLayerBlock(private val scale: Float) : Function1<GraphicsLayerScope, Unit> {
    /**
     * Origin 0.5, 0.5 shrinks toward the middle, matching the centered placement.
     */
    override fun invoke(layer: GraphicsLayerScope) { with(layer) { scaleX = scale; scaleY = scale; transformOrigin = TransformOrigin(0.5f, 0.5f) } }
}
