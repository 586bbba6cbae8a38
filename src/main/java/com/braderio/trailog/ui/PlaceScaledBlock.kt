package com.braderio.trailog.ui

import androidx.compose.ui.layout.Placeable

// Places the child horizontally centered within the given width, drawn with the scale layer
class PlaceScaledBlock(private val placeable: Placeable, private val width: Int, private val scale: Float) : Function1<Placeable.PlacementScope, Unit> {
    /**
     * Centers by half the spare width: width 300 with a 400 px child gives x = -50, so overflow is
     * split evenly.
     */
    override fun invoke(scope: Placeable.PlacementScope) { with(scope) { placeable.placeWithLayer((width - placeable.width) / 2, 0, layerBlock = ScaleLayerBlock(scale)) } }
}
