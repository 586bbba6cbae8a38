/*
 * Canvas drawing for the trim screen in one of two modes, picked by which constructor ran. One
 * mode draws ringed markers at the trim start and end over the map. The other draws a filled
 * elevation profile and shades the parts outside the trim range. The constructors store their
 * arguments in shared untyped fields, which invoke casts back by variant.
 */
package com.braderio.trailog.ui.library

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.ScreenTransform
import com.braderio.trailog.model.GeoPoint

class TrackTrimLambda25 : (DrawScope) -> Unit {
    private val variant: Int
    /**
     * Holds the screen transform in variant 0 and the full point list in variant 1.
     */
    private val head: Any?
    private val first: Int
    private val second: Int
    /**
     * Holds the track points in variant 0 and the elevation values in variant 1.
     */
    private val points: List<*>

    // Draws the start and end markers over the map.
    constructor(transform: ScreenTransform?, startIndex: Int, endIndex: Int, geoPoints: List<GeoPoint>) {
        variant = 0
        head = transform
        first = startIndex
        second = endIndex
        points = geoPoints
    }

    // Draws the elevation profile and dims the parts outside the trim range.
    constructor(elevations: List<Double>, startIndex: Int, allPoints: List<*>, endIndex: Int) {
        variant = 1
        points = elevations
        first = startIndex
        head = allPoints
        second = endIndex
    }

    override fun invoke(draw: DrawScope) {
        with(draw) {
            if (variant == 0) {
                val tf = head as ScreenTransform?
                if (tf != null) {
                    for (i in listOf(
                        Pair(first, Tok.signalGood),
                        Pair(second, Tok.trackRecorded)
                    )) {
                        val index = i.first
                        val color = i.second
                        // Both indices must be valid positions in points. The start marker is
                        // drawn first, so the end marker is on top when the two coincide.
                        val sc = tf.toScreen((points[index] as GeoPoint).coordinate)
                        val cx = sc.first
                        val cy = sc.second
                        drawCircle(
                            color = Tok.textPrimary,
                            radius = 11.dp.toPx(),
                            center = Offset(cx, cy),
                        )
                        // The 8 dp colored disc drawn over the 11 dp disc leaves a 3 dp ring in
                        // the primary text color.
                        drawCircle(
                            color = color,
                            radius = 8.dp.toPx(),
                            center = Offset(cx, cy),
                        )
                    }
                }
            } else {
                val el = head as List<*>
                @Suppress("UNCHECKED_CAST")
                val elevations = points as List<Double>
                val w = size.width
                val h = size.height
                val corner = 6.dp.toPx()
                drawRoundRect(
                    color = Tok.surfaceRaised,
                    topLeft = Offset.Zero,
                    size = size,
                    cornerRadius = CornerRadius(corner, corner),
                )
                val lo = elevations.min()
                // A flat profile is drawn with a range of 1 m to avoid dividing by zero.
                val range = (elevations.max() - lo).takeIf { it > 1.0 } ?: 1.0
                val hd = h.toDouble()
                val path = Path()
                path.moveTo(0.0f, h)
                // Heights use 85% of the strip. With elevations from 100 to 160 m, a value of 130
                // m maps to y = h − 0.5 × 0.85 × h, about 0.58 h, and the peak sits 15% below the
                // top.
                elevations.forEachIndexed { idx, v ->
                    path.lineTo(
                        x = idx * w / (elevations.size - 1),
                        y = (hd - (v - lo) / range * hd * 0.85).toFloat(),
                    )
                }
                path.lineTo(w, h)
                path.close()
                drawPath(path, Tok.accent)
                // The trim bounds spread indices of the full point list across the width. With w =
                // 300, 101 points, start 20 and end 90, x1 is 60 and x2 is 270, so 0 to 60 and 270
                // to 300 are shaded.
                val x1 = first * w / (el.size - 1)
                val x2 = second * w / (el.size - 1)
                val dim = Tok.background.copy(alpha = 0.7f)
                if (x1 > 0.0f) {
                    drawRect(
                        color = dim,
                        topLeft = Offset.Zero,
                        size = Size(x1, h),
                    )
                }
                if (x2 < w) {
                    drawRect(
                        color = dim,
                        topLeft = Offset(x2, 0.0f),
                        size = Size(w - x2, h),
                    )
                }
            }
        }
    }
}
