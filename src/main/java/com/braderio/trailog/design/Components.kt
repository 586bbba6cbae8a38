/*
 * Shared Compose pieces for the map screen: icon buttons stacked in a rounded, translucent column,
 * a colour for each signal quality, and a small wireframe globe that turns while spinning is true.
 * SpinningGlobe turns an infinite 8-second transition into a longitude offset and packs the canvas
 * centre into a Long. It then hands each continent outline to addVisible, which projects every
 * vertex through project and lifts the pen for vertices on the far side. LocalCompactControls lets
 * an ancestor make every MapControl below it square without passing a flag down.
 */
package com.braderio.trailog.design

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.braderio.trailog.location.SignalQuality

import kotlin.math.cos
import kotlin.math.sin

// ── Shared components ─────────────────────────────────────────

// When true, map controls render as square buttons.
val LocalCompactControls: ProvidableCompositionLocal<Boolean> = staticCompositionLocalOf { false }

/**
 * Public so MapControlGroup uses the same width and its buttons fill the column exactly.
 */
val MapControlWidth = 46.dp
/**
 * Non-compact buttons are 6dp taller than wide; compact ones use the width for both sides.
 */
private val MapControlButtonHeight = 52.dp
private val SignalBadgeHeight = 32.dp

@Composable
fun MapControl(icon: String, description: String, compact: Boolean = false, tint: Color? = null, rotation: Float = 0f, enabled: Boolean = true, onClick: () -> Unit) {
    // Rotation changes tween from the current angle over 250 ms instead of jumping.
    val rot by animateFloatAsState(rotation, tween(250), label = "rotation")
    val width = MapControlWidth
    // Either the parameter or an ancestor's LocalCompactControls makes the button a 46dp square.
    val height = if (compact || LocalCompactControls.current) width else MapControlButtonHeight
    // Remembered so the same interaction source survives recomposition and the ripple state isn't
    // lost.
    val interaction = remember { MutableInteractionSource() }
    Box(
        Modifier
            .width(width)
            .height(height)
            .clickable(interaction, ripple(bounded = true), enabled, onClick = onClick)
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        // A disabled button always uses Tok.textDisabled and ignores tint; an enabled one falls
        // back to Tok.textPrimary when tint is null.
        MSIcon(icon, Modifier.rotate(rot), size = 22f, tint = if (enabled) tint ?: Tok.textPrimary else Tok.textDisabled)
    }
}

@Composable
fun MapControlGroup(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // The same shape is used for clip, background and border, so child ripples are cut to the
    // rounded corners.
    val shape = RoundedCornerShape(Radius.xl)
    Column(
        modifier
            .width(MapControlWidth)
            .clip(shape)
            .background(Tok.surface.copy(alpha = 0.85f), shape)
            .border(0.5f.dp, Tok.textPrimary.copy(alpha = 0.12f), shape),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) { content() }
}

@Composable
fun SpinningGlobe(spinning: Boolean, size: Dp, color: Color) {
    val turn = if (spinning) {
        val t = rememberInfiniteTransition(label = "globe")
        // The value climbs linearly from 0 to 1 over 8000 ms, then restarts at 0, giving one full
        // turn every 8 seconds.
        t.animateFloat(0f, 1f, infiniteRepeatable(tween(8000, easing = LinearEasing), RepeatMode.Restart), label = "turn").value
    } else 0f
    Canvas(Modifier.size(size)) {
        val cx = this.size.width / 2f
        val cy = this.size.height / 2f
        // The radius is half the shorter side, so the disc fits a non-square canvas.
        val r = minOf(cx, cy)
        // The x bits go in the high 32 bits and the y bits in the low 32. Masking y stops the sign
        // extension of toLong from spreading into the x half.
        val centre = (cx.toBits().toLong() shl 32) or (cy.toBits().toLong() and 0xFFFFFFFFL)

        // Globe disc — faint fill + outline.
        drawCircle(color = color.copy(alpha = 0.06f), radius = r, center = Offset(cx, cy))
        // The 1dp outline is converted to pixels for the current density.
        drawCircle(color = color.copy(alpha = 0.20f), radius = r, center = Offset(cx, cy), style = Stroke(width = 1f.dp.toPx()))

        // Continents — outlined land mass polygons, slightly more visible.
        for (shape in GLOBE_LAND) {
            // Each continent gets a fresh path so separate land masses are never joined by a line.
            val path = AndroidPath()
            // Multiplying turn by 360 gives the longitude in degrees at the centre of the visible
            // face.
            addVisible(path, turn * 360.0, centre, r, shape)
            drawPath(path, color = color.copy(alpha = 0.18f))
            // The outline is drawn over the faint fill, so edges stand out at alpha 0.5 against a
            // fill of 0.18.
            drawPath(path, color = color.copy(alpha = 0.50f), style = Stroke(width = 1f.dp.toPx()))
        }
    }
}

// ── Spinning wireframe globe ──────────────────────────────────

// Tilt of the globe's axis towards the viewer, in radians.
private val GLOBE_TILT = Math.toRadians(22.0)

// Traces the front-facing parts of a polygon; the pen lifts wherever it passes behind the globe.
private fun addVisible(path: AndroidPath, centerLon: Double, c: Long, r: Float, pts: List<Pair<Double, Double>>) {
    // pen tells whether the previous vertex was drawn, so the next visible vertex can connect to
    // it.
    var pen = false
    for ((lon, lat) in pts) {
        val projected = project(centerLon, c, r, lon, lat)
        val pt = projected.point
        if (projected.visible) {
            val x = Float.fromBits((pt shr 32).toInt())
            val y = Float.fromBits((pt and 0xFFFFFFFFL).toInt())
            // The first visible vertex after a hidden stretch starts a new subpath, so no line
            // crosses the hidden side.
            if (pen) path.lineTo(x, y) else { path.moveTo(x, y); pen = true }
        } else pen = false
    }
}

// Orthographic projection of lon/lat onto the screen; back-side points are pushed onto the rim.
private fun project(centerLon: Double, c: Long, r: Float, lon: Double, lat: Double): Projected {
    val l = Math.toRadians(lon - centerLon)
    val p = Math.toRadians(lat)
    // Unit-sphere coordinates with the centre meridian facing the viewer along z.
    var x = cos(p) * sin(l)
    var y = sin(p)
    val z = cos(p) * cos(l)
    // Rotation about the x axis by GLOBE_TILT. At lat 90 this gives yp≈0.93 and zp≈0.37, so the
    // north pole is visible above the centre.
    var yp = y * cos(GLOBE_TILT) - z * sin(GLOBE_TILT)
    val zp = y * sin(GLOBE_TILT) + z * cos(GLOBE_TILT)
    // Example: lon = centerLon+180 at lat 0 gives zp≈-0.93, so the point is on the back.
    val back = zp < 0.0
    if (back) {
        // The 1e-6 floor prevents division by zero when a back point projects exactly onto the
        // centre.
        val len = maxOf(kotlin.math.hypot(x, yp), 1e-6)
        x /= len
        // After normalising, a back point lies on the rim. In the example above, yp 0.375 becomes
        // 1, which is the top edge.
        yp /= len
    }
    val sx = Float.fromBits(((c shr 32)).toInt()) + r * x.toFloat()
    // Screen y grows downward, so positive yp is subtracted to place north above the centre.
    val sy = Float.fromBits(((c and 0xFFFFFFFFL)).toInt()) - r * yp.toFloat()
    // The result packs the coordinates the same way as SpinningGlobe's centre, and visible is
    // false for back points.
    return Projected(((sx.toBits().toLong() shl 32) or (sy.toBits().toLong() and 0xFFFFFFFFL)), !back)
}

// ── Utils ─────────────────────────────────────────────────────

fun SignalQuality.getColor(): Color = when (this) {
    // This when has no else branch, so every SignalQuality value must appear here for it to
    // compile.
    SignalQuality.GOOD    -> Tok.gpsGood
    SignalQuality.FAIR    -> Tok.gpsFair
    SignalQuality.POOR    -> Tok.gpsPoor
    SignalQuality.NONE    -> Tok.gpsNone
    SignalQuality.NETWORK -> Tok.gpsNetwork
}

// Continent outlines (lon/lat, degrees). Rough silhouettes only.
private val GLOBE_LAND: List<List<Pair<Double, Double>>> = listOf(
    // North America
    listOf(-168.0 to 66.0, -140.0 to 70.0, -95.0 to 72.0, -75.0 to 62.0, -60.0 to 52.0,
        -67.0 to 44.0, -80.0 to 25.0, -97.0 to 18.0, -105.0 to 22.0, -117.0 to 32.0,
        -125.0 to 48.0, -140.0 to 60.0, -165.0 to 60.0),
    // Greenland
    listOf(-55.0 to 60.0, -43.0 to 60.0, -20.0 to 70.0, -20.0 to 81.0, -60.0 to 82.0, -72.0 to 77.0),
    // South America
    listOf(-80.0 to 10.0, -60.0 to 8.0, -35.0 to -7.0, -40.0 to -22.0, -55.0 to -35.0,
        -68.0 to -55.0, -75.0 to -45.0, -72.0 to -18.0, -81.0 to -5.0),
    // Eurasia
    listOf(-10.0 to 36.0, -9.0 to 43.0, 0.0 to 50.0, 10.0 to 58.0, 25.0 to 70.0, 60.0 to 70.0,
        100.0 to 77.0, 140.0 to 72.0, 180.0 to 68.0, 160.0 to 58.0, 140.0 to 48.0,
        130.0 to 42.0, 122.0 to 30.0, 110.0 to 20.0, 105.0 to 10.0, 100.0 to 2.0,
        95.0 to 15.0, 80.0 to 8.0, 73.0 to 20.0, 60.0 to 25.0, 50.0 to 30.0, 35.0 to 30.0,
        30.0 to 40.0, 20.0 to 38.0, 10.0 to 44.0, 0.0 to 38.0),
    // Africa
    listOf(-17.0 to 21.0, -5.0 to 36.0, 10.0 to 37.0, 32.0 to 31.0, 43.0 to 12.0, 51.0 to 12.0,
        40.0 to -15.0, 32.0 to -29.0, 20.0 to -35.0, 12.0 to -18.0, 9.0 to 4.0, -8.0 to 5.0, -17.0 to 14.0),
    // Australia
    listOf(114.0 to -22.0, 122.0 to -17.0, 135.0 to -12.0, 142.0 to -11.0, 146.0 to -19.0,
        153.0 to -28.0, 147.0 to -38.0, 138.0 to -35.0, 130.0 to -32.0, 115.0 to -34.0)
)
