/*
 * Graphics layer block that draws its content at 75% opacity by setting alpha to 0.75.
 */
package com.braderio.trailog.photos

import androidx.compose.ui.graphics.GraphicsLayerScope

object ReducedAlphaLayer : Function1<GraphicsLayerScope, Unit> {

    override operator fun invoke(scope: GraphicsLayerScope) {
        scope.alpha = 0.75f
    }
}
