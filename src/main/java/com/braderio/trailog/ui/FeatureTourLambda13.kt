/*
 * Placement block that places one measured child horizontally centred within width and topPadding
 * pixels down.
 */
package com.braderio.trailog.ui

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.Placeable.PlacementScope
import kotlin.math.roundToInt

class FeatureTourLambda13(
  val placeable: Placeable,
  val width: Float,
  val topPadding: Float,
) : (PlacementScope) -> Unit {
  public override operator fun invoke(scope: PlacementScope): Unit {
    with((scope)) {
      // For example, width 400 and a 300-wide child give x = 50; both offsets round to whole
      // pixels.
      placeable.place(x = ((width - placeable.width).times(0.5f)).roundToInt(), y = (topPadding).roundToInt())
    }
  }
}
