/*
 * Paints a line chart with a shaded area beneath it onto a DrawScope, using data and axis bounds
 * fixed at construction. The drawing order sets the layering: gridlines first, then the
 * translucent fill, then the solid line, then the cursor, each drawn over the last. Every point
 * goes through xToPx and yToPx with the stored minimum and maximum bounds.
 */
package com.braderio.trailog.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import com.braderio.trailog.design.Tok

/**
 * Draws the line area chart: gridlines, filled area, line and optional cursor.
 */
class ChartsLambda5(
    val xs: ArrayList<Double>,
    val lineColor: Long,
    val cursorX: Double?,
    val ys: ArrayList<Double>,
    val xMin: Double,
    val xMax: Double,
    val yMin: Double,
    val yMax: Double,
    val cursorColor: Long,
) : Function1<DrawScope, Unit> {
    override fun invoke(p1: DrawScope) {
        with(p1) {
            // Gridlines at 0, 1/3, 2/3 and full height
            for (i in 0 until 4) {
                // On a 300 px tall canvas the four lines fall at 0, 100, 200 and 300 px.
                val y = size.height * i / 3f
                drawLine(
                    color = Tok.divider,
                    start = Offset(0f, y),
                    end = Offset(size.width, y),
                    strokeWidth = 1f,
                )
            }

            val linePath = Path()
            // ys is read with the same index, so it must hold at least as many values as xs.
            for (i in 0 until xs.size) {
                if (i == 0) {
                    linePath.moveTo(xToPx(xMin, xMax, xs[i], p1), yToPx(yMin, yMax, ys[i], p1))
                    continue
                }
                linePath.lineTo(xToPx(xMin, xMax, xs[i], p1), yToPx(yMin, yMax, ys[i], p1))
            }
            // Filled area below the line
            val fillPath = Path()
            // Copying the line path first gives the fill the same top edge as the stroked line.
            fillPath.addPath(linePath)
            // xs.last() and xs.first() throw on an empty list, so xs needs at least one point.
            // These segments drop to the canvas bottom, and close() returns to the start to
            // enclose the area.
            fillPath.lineTo(xToPx(xMin, xMax, xs.last(), p1), size.height)
            fillPath.lineTo(xToPx(xMin, xMax, xs.first(), p1), size.height)
            fillPath.close()
            val color = Color(lineColor.toULong())
            // The fill reuses the line color at 18 percent alpha, so the line drawn next stands
            // out above it.
            drawPath(fillPath, color.copy(alpha = 0.18f))

            // Main line
            drawPath(
                path = linePath,
                color = color,
                style = Stroke(width = 1.5.dp.toPx()),
            )

            // Dashed cursor line
            if (cursorX != null) {
                // Clamping keeps the cursor inside the charted x range. coerceIn throws if xMin is
                // greater than xMax.
                val cx = xToPx(xMin, xMax, cursorX.coerceIn(xMin, xMax), p1)
                // The dash pattern alternates 6 px marks and 6 px gaps from phase zero, running
                // the full canvas height.
                drawLine(
                    color = Color(cursorColor.toULong()),
                    start = Offset(cx, 0f),
                    end = Offset(cx, size.height),
                    strokeWidth = 1.5.dp.toPx(),
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(6f, 6f), 0f),
                )
            }
        }
    }
}
