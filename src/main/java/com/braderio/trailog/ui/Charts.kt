package com.braderio.trailog.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.design.Tok
import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.util.altitude
import com.braderio.trailog.util.distance

/**
 * Altitude over the distance along the track, from the points with a valid altitude (a
 * non-negative vertical accuracy); a track with fewer than two such points draws nothing.
 */
@Composable
fun ElevationChart(points: List<GeoPoint>, modifier: Modifier = Modifier.fillMaxWidth().height(110.dp), color: Color = Tok.chartLine) {
    val units by AppServices.settings.units.flow.collectAsState()
    val profile = remember(points) {
        val xs = ArrayList<Double>()
        val ys = ArrayList<Double>()
        var along = 0.0
        var previous: GeoPoint? = null
        val result = FloatArray(1)
        for (point in points) {
            // Gaps between segments add no distance, as in the track's distance and the trim panel.
            previous?.takeIf { it.segment == point.segment }?.let {
                android.location.Location.distanceBetween(it.latitude, it.longitude, point.latitude, point.longitude, result)
                along += result[0]
            }
            previous = point
            if (point.verticalAccuracy >= 0.0) {
                xs.add(along)
                ys.add(point.altitude)
            }
        }
        xs to ys
    }
    if (profile.first.size < 2) return
    LineAreaChart(
        profile.first, profile.second, modifier, color,
        { distance(it, units).let { m -> "${m.value} ${m.unit}" } },
        { altitude(it, units).let { m -> "${m.value} ${m.unit}" } },
    )
}

/**
 * A line over a filled area with its grid (ChartsLambda5 draws it), the highest and lowest value
 * at the left and the first and last x below; [cursorX], when given, is marked by a dashed line.
 */
@Composable
fun LineAreaChart(
    xs: ArrayList<Double>,
    ys: ArrayList<Double>,
    modifier: Modifier,
    lineColor: Color,
    xFormatter: (Double) -> String,
    yFormatter: (Double) -> String,
    cursorX: Double? = null,
    cursorColor: Color = Tok.accent,
) {
    val xMin = xs.first()
    val xMax = xs.last()
    val yMin = ys.min()
    val yMax = ys.max()
    Column(modifier, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Box(Modifier.fillMaxWidth().weight(1f)) {
            Canvas(Modifier.matchParentSize()) {
                ChartsLambda5(xs, lineColor.value.toLong(), cursorX, ys, xMin, xMax, yMin, yMax, cursorColor.value.toLong())(this)
            }
            Text(yFormatter(yMax), Modifier.align(Alignment.TopStart), color = Tok.textSecondary, fontSize = 11.sp)
            Text(yFormatter(yMin), Modifier.align(Alignment.BottomStart), color = Tok.textSecondary, fontSize = 11.sp)
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(xFormatter(xMin), color = Tok.textSecondary, fontSize = 11.sp)
            Text(xFormatter(xMax), color = Tok.textSecondary, fontSize = 11.sp)
        }
    }
}

/** [x] between [min] (left edge) and [max] (right edge) in pixels; a zero span puts it at the left. */
internal fun xToPx(min: Double, max: Double, x: Double, scope: DrawScope): Float =
    if (max > min) ((x - min) / (max - min) * scope.size.width).toFloat() else 0f

/** [y] between [min] (bottom edge) and [max] (top edge) in pixels; a zero span puts it in the middle. */
internal fun yToPx(min: Double, max: Double, y: Double, scope: DrawScope): Float =
    if (max > min) ((max - y) / (max - min) * scope.size.height).toFloat() else scope.size.height / 2f
