/*
 * Projects a list of LatLon points onto the canvas and strokes them as one path. It finds the
 * bounding box, scales longitude by the cosine of the middle latitude, and picks one uniform scale
 * so the tighter axis fits inside a 12 dp inset. The result is then centered on the canvas. The
 * local proj function is shared by the path and the end dots, so both land on the same pixels.
 */
package com.braderio.trailog.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import com.braderio.trailog.design.Tok
import com.braderio.trailog.model.LatLon

import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min

// Draws a track's route fitted and centered in the canvas, with start and end dots when highlighted.
class FinishCardLambda0(
    private val color: Color,
    private val points: List<LatLon>,
    private val highlighted: Boolean,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        with(scope) {
            // Fewer than two points leaves no segment to draw.
            if (points.size < 2) return
            val inset = 12f.dp.toPx()
            val minLat = points.minOf { it.latitude }
            val maxLat = points.maxOf { it.latitude }
            val minLon = points.minOf { it.longitude }
            val maxLon = points.maxOf { it.longitude }
            // Equirectangular projection, longitude scaled by the cosine of the mid latitude.
            val midLat = (minLat + maxLat) / 2.0
            val kx = cos(Math.toRadians(midLat))
            // The 1e-9 floor keeps the divisions below finite when every point shares a longitude
            // or latitude, so the route draws as a line or a point instead of dividing by zero.
            val spanX = max((maxLon - minLon) * kx, 1e-9)
            val spanY = max(maxLat - minLat, 1e-9)
            val w = size.width - inset * 2
            val h = size.height - inset * 2
            // Example at 1 px per dp on a 200x100 canvas: w=176 and h=76; spans of 0.02 by 0.01
            // give min(8800, 7600)=7600, so height limits, and then offX=(200-152)/2=24 and
            // offY=12.
            val scale = min(w / spanX, h / spanY)
            val offX = (size.width - spanX * scale) / 2.0
            val offY = (size.height - spanY * scale) / 2.0
            fun proj(p: LatLon): Offset = Offset(
                (offX + (p.longitude - minLon) * kx * scale).toFloat(),
                (offY + (maxLat - p.latitude) * scale).toFloat(),
            )
            val path = Path().apply {
                val f = proj(points[0])
                moveTo(f.x, f.y)
                for (i in 1 until points.size) {
                    val o = proj(points[i])
                    lineTo(o.x, o.y)
                }
            }
            drawPath(
                path,
                color,
                style = Stroke(
                    width = (if (highlighted) 2.5f else 2f).dp.toPx(),
                    cap = StrokeCap.Round,
                    join = StrokeJoin.Round,
                ),
            )
            // Start and end dots only when highlighted.
            if (highlighted) {
                listOf(
                    points.first() to Tok.signalGood,
                    points.last() to Tok.trackRecorded,
                ).forEach { (p, c) ->
                    val o = proj(p)
                    drawCircle(c, 4f.dp.toPx(), o)
                    drawCircle(Tok.textPrimary, 4f.dp.toPx(), o, style = Stroke(1.5f.dp.toPx()))
                }
            }
        }
    }
}
