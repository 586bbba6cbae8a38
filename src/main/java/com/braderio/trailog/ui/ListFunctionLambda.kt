/*
 * A one-argument lambda over a list, with behaviour chosen by variant. Variant 0 draws a satellite
 * signal bar chart into the DrawScope it receives. The other variants treat the argument as an
 * index and return the id of the TrackPhoto at that position.
 */
package com.braderio.trailog.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

import com.braderio.trailog.design.Tok
import com.braderio.trailog.location.SatelliteInfo
import com.braderio.trailog.photos.TrackPhoto

class ListFunctionLambda(
    @JvmField val items: List<*>,
    @JvmField val variant: Int,
) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        when (variant) {
            0 -> {
                val scope = arg as DrawScope
                // An empty list draws nothing; this check also prevents dividing by zero in the
                // bar width.
                if (!items.isEmpty()) {
                    // One bar per satellite, height from signal strength
                    val gap = scope.run { 2.0f.dp.toPx() }
                    // The width is shared so that n bars and n - 1 gaps fill the canvas exactly;
                    // for example, 100 px, 5 bars and 4 px gaps give (100 - 16) / 5 = 16.8 px per
                    // bar.
                    val barWidth = (scope.size.width - (items.size - 1) * gap) / items.size
                    items.forEachIndexed { index, item ->
                        val info = item as SatelliteInfo
                        // A cn0 of 50 or more fills the full height, and anything at or below 2.5
                        // is held at a 5% minimum bar.
                        val strength = (info.cn0 / 50.0f).coerceIn(0.05f, 1.0f)
                        val barHeight = scope.size.height * strength
                        // Satellites used in the fix are drawn in the accent color, all others in
                        // the disabled color.
                        val color = if (info.usedInFix) Tok.accent else Tok.textDisabled
                        val x = (barWidth + gap) * index
                        val y = scope.size.height - barHeight
                        scope.drawRect(color, Offset(x, y), Size(barWidth, barHeight))
                    }
                }
                return Unit
            }
            // An index outside the list throws from the list lookup.
            1 -> return (items[arg as Int] as TrackPhoto).id
            else -> return (items[arg as Int] as TrackPhoto).id
        }
    }
}
