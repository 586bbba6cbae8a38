/*
 * Makes the waypoint pin bitmaps and sets which pins the "waypoint-pins" layer shows. pinImage
 * draws the glyph twice on one square bitmap, stroke first and then fill, and stores the result by
 * colour. raise only replaces the layer's filter.
 */
package com.braderio.trailog.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.res.ResourcesCompat

import com.braderio.trailog.design.Tok
import com.itrailog.app.R

import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.SymbolLayer

// Waypoint pins: the pin image is drawn from the Material Symbol "location_on" (outlined in the primary text colour, filled with the caller's colour) and cached per colour.
object WaypointLayer {
    /**
     * Keyed by the colour's ARGB int, so two Color values with equal ARGB share one bitmap.
     */
    val bitmaps = HashMap<Int, Bitmap>()

    fun pinImage(context: Context, color: Color): Bitmap {
        val bitmap: Bitmap
        val key = color.toArgb()
        val cached = bitmaps[key]
        if (cached == null) {
            val density = context.resources.displayMetrics.density
            // The side length is 34 dp in pixels, for example 68 px at density 2.0, which puts the
            // baseline at 0.86 × 68 ≈ 58.5 px.
            val size = (34.0f * density).toInt()
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val font: Typeface? = ResourcesCompat.getFont(context, R.font.material_symbols_rounded)
            val sizePx = size.toFloat()
            val baseline = 0.86f * sizePx
            val centerX = sizePx / 2.0f
            val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
            strokePaint.setTypeface(font)
            strokePaint.setTextSize(0.92f * sizePx)
            strokePaint.setTextAlign(Paint.Align.CENTER)
            // The stroke also uses the filled variant, so the outline follows the same shape that
            // the fill paints.
            strokePaint.setFontVariationSettings("'FILL' 1")
            strokePaint.setStyle(Paint.Style.STROKE)
            strokePaint.setStrokeWidth(2.5f * density)
            strokePaint.setStrokeJoin(Paint.Join.ROUND)
            strokePaint.setColor(Tok.textPrimary.toArgb())
            // The stroke goes first, so the fill drawn over it covers the inner half of the
            // outline and leaves a ring in the text colour.
            canvas.drawText("location_on", centerX, baseline, strokePaint)
            val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            fillPaint.setTypeface(font)
            fillPaint.setTextSize(0.92f * sizePx)
            fillPaint.setTextAlign(Paint.Align.CENTER)
            fillPaint.setFontVariationSettings("'FILL' 1")
            fillPaint.setColor(color.toArgb())
            canvas.drawText("location_on", centerX, baseline, fillPaint)
            // Any later call with this colour returns this same Bitmap object and does not redraw
            // it.
            bitmaps.put(key, bitmap)
        } else {
            bitmap = cached
        }
        return bitmap
    }

    // Limits the pin layer to full (non-compact) pins, leaving out the given ids.
    fun raise(style: Style, emphasizedIds: Set<Long>) {
        // If the style has no such layer, or the layer is not a SymbolLayer, the call does
        // nothing.
        val symbolLayer = style.getLayer("waypoint-pins") as? SymbolLayer
        if (symbolLayer != null) {
            val notCompact = Expression.eq(Expression.get("compact"), false)
            val filter: Expression
            // With no ids to leave out, only the compact test remains.
            if (emphasizedIds.isEmpty()) {
                filter = notCompact
            } else {
                val idProperty = Expression.get("id")
                // The ids are passed as Doubles in a literal array for the "in" test against each
                // feature's "id" property.
                val ids = emphasizedIds.map { it.toDouble() }
                filter = Expression.all(notCompact, Expression.not(Expression.`in`(idProperty, Expression.literal(ids.toTypedArray()))))
            }
            symbolLayer.setFilter(filter)
        }
    }
}
