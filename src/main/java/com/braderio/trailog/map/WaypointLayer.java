package com.braderio.trailog.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.compose.ui.graphics.Brush;
import androidx.core.content.res.ResourcesCompat;

import com.braderio.trailog.design.Tok;
import com.itrailog.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import kotlin.collections.CollectionsKt__IterablesKt;

import org.maplibre.android.maps.Style;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.SymbolLayer;

// Waypoint pins: the pin image is drawn from the Material Symbol "location_on" (outlined in the primary text colour, filled with the caller's colour) and cached per colour.
public abstract class WaypointLayer {
    /**
     * Keyed by the ARGB int of the colour; entries are never removed, so each distinct colour
     * keeps one bitmap.
     */
    public static final HashMap bitmaps = new HashMap();

    public static final Bitmap pinImage_4WTKRHQ(Context context, long color) {
        Object bitmap;
        HashMap cache = bitmaps;
        // Two long colours mapping to the same ARGB share one bitmap.
        Integer key = Integer.valueOf(Brush.toArgb_8_81llA(color));
        Object cached = cache.get(key);
        if (cached == null) {
            float density = context.getResources().getDisplayMetrics().density;
            // 34 dp square; at density 3 that is 102 px. The cache key ignores density, so a
            // bitmap made at one density is reused at another.
            int size = (int) (34.0f * density);
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas((Bitmap) bitmap);
            // A restricted context gets no font, so the paint falls back to the default typeface
            // and draws the literal text "location_on" instead of the glyph.
            Typeface font = context.isRestricted() ? null : ResourcesCompat.loadFont(context, R.font.material_symbols_rounded, new TypedValue(), 0, null, false);
            float sizePx = size;
            float baseline = 0.86f * sizePx;
            float centerX = sizePx / 2.0f;
            Paint paint = new Paint(1);
            paint.setTypeface(font);
            paint.setTextSize(0.92f * sizePx);
            paint.setTextAlign(Paint.Align.CENTER);
            // Both passes use the filled variant so their shapes line up.
            paint.setFontVariationSettings("'FILL' 1");
            // The stroke pass draws first so the fill drawn on top covers its inner half, leaving
            // an outline of about 1.25 dp.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2.5f * density);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(Brush.toArgb_8_81llA(Tok.textPrimary));
            canvas.drawText("location_on", centerX, baseline, paint);
            Paint paint2 = new Paint(1);
            paint2.setTypeface(font);
            paint2.setTextSize(0.92f * sizePx);
            paint2.setTextAlign(Paint.Align.CENTER);
            paint2.setFontVariationSettings("'FILL' 1");
            paint2.setColor(Brush.toArgb_8_81llA(color));
            canvas.drawText("location_on", centerX, baseline, paint2);
            cache.put(key, bitmap);
        } else {
            bitmap = cached;
        }
        return (Bitmap) bitmap;
    }

    // Limits the pin layer to full (non-compact) pins, leaving out the given ids.
    public static final void raise(Style style, Set<Long> emphasizedIds) {
        Layer layer = style.getLayer("waypoint-pins");
        // Layer is missing or not a SymbolLayer: nothing is changed.
        if (!(layer instanceof SymbolLayer)) {
            layer = null;
        }
        SymbolLayer symbolLayer = (SymbolLayer) layer;
        if (symbolLayer != null) {
            Expression expressionEq = Expression.eq(Expression.get("compact"), Boolean.FALSE);
            Expression filter;
            // With no ids the filter only hides compact pins.
            if (emphasizedIds.isEmpty()) {
                filter = expressionEq;
            } else {
                Expression expressionGet = Expression.get("id");
                ArrayList<Double> ids = new ArrayList<>(CollectionsKt__IterablesKt.collectionSizeOrDefault(emphasizedIds));
                Iterator<Long> it = emphasizedIds.iterator();
                while (it.hasNext()) {
                    // Ids are converted to Double because map expressions compare numbers as
                    // doubles; ids above 2^53 may lose precision and fail to match.
                    ids.add(Double.valueOf(it.next().longValue()));
                }
                // Excluded ids are left out of this layer, presumably to be drawn elsewhere.
                filter = Expression.all(expressionEq, Expression.not(Expression.in(expressionGet, Expression.literal(ids.toArray(new Double[0])))));
            }
            symbolLayer.setFilter(filter);
        }
    }
}
