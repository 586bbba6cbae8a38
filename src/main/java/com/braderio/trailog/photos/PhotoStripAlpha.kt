/*
 * A graphics-layer block that dims a thumbnail to 0.6 alpha unless it is chosen.
 */
package com.braderio.trailog.photos

import androidx.compose.ui.graphics.GraphicsLayerScope

class PhotoStripAlpha(
    private val chosen: Boolean,
) : Function1<GraphicsLayerScope, Unit> {

    override fun invoke(layer: GraphicsLayerScope) {
        layer.alpha = if (chosen) 1.0f else 0.6f
    }
}
