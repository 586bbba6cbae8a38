package com.braderio.trailog.ui

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.Placeable.PlacementScope
import kotlin.math.roundToInt

class FeatureTourLambda13(
  val anchored: Placeable,
  val configuration: Float,
  val DefaultPadding: Float,
) : (PlacementScope) -> Unit {
  public override operator fun invoke(p1: PlacementScope): Unit {
    with((p1)) {
      // Centres horizontally: width 400 and child 100 give x = 150; y is the fixed top padding,
      // rounded to whole pixels.
      anchored.place(x = ((configuration - anchored.width).times(0.5f)).roundToInt(), y = (DefaultPadding).roundToInt())
    }
  }
}
