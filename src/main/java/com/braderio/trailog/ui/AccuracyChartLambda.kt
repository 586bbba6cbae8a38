/*
 * Draws a horizontal-accuracy chart into the Compose DrawScope passed to invoke. It first draws
 * two frame lines along the top and bottom edges, then strokes one polyline through the samples.
 * The first and last samples set the time range, which maps linearly across the width. Each
 * sample's horizontal value, multiplied by scale and divided by maxValue, sets its height above
 * the bottom edge. samples must hold FixSample items and must not be empty, because first() throws
 * on an empty list.
 */
package com.braderio.trailog.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import com.braderio.trailog.design.Tok
import com.braderio.trailog.location.LocationService.FixSample

import java.util.ArrayList

class AccuracyChartLambda(
    @JvmField val samples: ArrayList<*>,
    @JvmField val scale: Double,
    @JvmField val maxValue: Double,
) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        val scope = arg as DrawScope
        val startTime = (samples.first() as FixSample).time
        val span = (samples.last() as FixSample).time - startTime
        // A span under 1 is raised to 1, which covers a single sample or equal first and last
        // times, so the fraction below never divides by zero; every point then lands at x = 0.
        val duration = if (span < 1L) 1L else span
        val divider = Tok.divider
        // Bottom and top frame lines
        scope.drawLine(divider, Offset(0.0f, scope.size.height), Offset(scope.size.width, scope.size.height), 1.0f)
        scope.drawLine(divider, Offset(0.0f, 0.0f), Offset(scope.size.width, 0.0f), 1.0f)
        val path = Path()
        samples.forEachIndexed { index, item ->
            val sample = item as FixSample
            // x follows time across the width, y the scaled accuracy from the bottom
            val fraction = (sample.time - startTime).toFloat() / duration
            val x = scope.size.width * fraction
            // The ratio is not clamped: with scale 1 and maxValue 50, a horizontal of 25 gives 0.5
            // (half height), while 75 gives 1.5 and y lies above the canvas top.
            val ratio = (sample.horizontal * scale / maxValue).toFloat()
            val y = scope.size.height - scope.size.height * ratio
            // Only the first sample starts the path; each later sample adds a straight segment
            // from the previous point.
            if (index == 0) {
                path.moveTo(x, y)
            } else {
                path.lineTo(x, y)
            }
        }
        // The stroke width is 1.5 dp, converted to pixels with the scope's own density.
        scope.drawPath(path, Tok.chartLine, style = Stroke(width = scope.run { 1.5f.dp.toPx() }))
        return Unit
    }
}
