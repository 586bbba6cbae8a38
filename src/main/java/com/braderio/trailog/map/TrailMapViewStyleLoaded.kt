/*
 * Rebuilds the app's map layers each time a style finishes loading. It stores the style on the
 * controller and adds the position, waypoint and day-mark sources and layers when the style lacks
 * them. It then clears the draw memos, reapplies every overlay and calls the style waiters. Later
 * layers are inserted below earlier ones, so the blocks must run in this order. As added here, the
 * stack from bottom to top is waypoint-dots, day-marks, waypoint-pins, position-halo,
 * position-dot.
 */
package com.braderio.trailog.map

import androidx.compose.ui.graphics.toArgb
import com.braderio.trailog.design.Tok
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression.division
import org.maplibre.android.style.expressions.Expression.eq
import org.maplibre.android.style.expressions.Expression.exponential
import org.maplibre.android.style.expressions.Expression.get
import org.maplibre.android.style.expressions.Expression.interpolate
import org.maplibre.android.style.expressions.Expression.literal
import org.maplibre.android.style.expressions.Expression.stop
import org.maplibre.android.style.expressions.Expression.switchCase
import org.maplibre.android.style.expressions.Expression.toColor
import org.maplibre.android.style.expressions.Expression.zoom
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.Property
import org.maplibre.android.style.layers.PropertyFactory.circleColor
import org.maplibre.android.style.layers.PropertyFactory.circleOpacity
import org.maplibre.android.style.layers.PropertyFactory.circlePitchAlignment
import org.maplibre.android.style.layers.PropertyFactory.circleRadius
import org.maplibre.android.style.layers.PropertyFactory.circleStrokeColor
import org.maplibre.android.style.layers.PropertyFactory.circleStrokeWidth
import org.maplibre.android.style.layers.PropertyFactory.iconAllowOverlap
import org.maplibre.android.style.layers.PropertyFactory.iconAnchor
import org.maplibre.android.style.layers.PropertyFactory.iconIgnorePlacement
import org.maplibre.android.style.layers.PropertyFactory.iconImage
import org.maplibre.android.style.layers.PropertyFactory.iconSize
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonSource

// Style-loaded callback: base layers, stacking, then replays overlays and waiters
class TrailMapViewStyleLoaded(
    private val controller: MapController
) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        // Stored before any layer work and before the controller's apply calls below run.
        controller.style = style
        // Position overlay: accuracy halo under a live-colored dot.
        if (style.getSource("position") == null) {
            // Each block checks for its source first. A second call on the same style therefore
            // leaves the existing sources and layers in place instead of adding them again.
            style.addSource(GeoJsonSource("position"))
            // 78271.517 / 2^22 ≈ 0.018661, so with base 2 the divisor halves and the radius
            // doubles at each zoom step. For accuracy 10 the radius is about 8.4 px at zoom 16
            // (divisor ≈ 1.194) and about 536 px at zoom 22.
            val haloSize = interpolate(
                exponential(2),
                zoom(),
                stop(0, division(get("accuracy"), literal(78271.517))),
                stop(22, division(get("accuracy"), literal(0.018661383867263796)))
            )
            // Added before the dot, so the halo draws underneath it. Map pitch alignment lays the
            // circle in the map plane.
            style.addLayer(
                CircleLayer("position-halo", "position").withProperties(
                    circleRadius(haloSize),
                    circleColor(Tok.trackLive.toArgb()),
                    circleOpacity(0.15f),
                    circlePitchAlignment(Property.CIRCLE_PITCH_ALIGNMENT_MAP)
                )
            )
            style.addLayer(
                CircleLayer("position-dot", "position").withProperties(
                    circleRadius(7f),
                    circleColor(Tok.trackLive.toArgb()),
                    circleStrokeWidth(2.5f),
                    circleStrokeColor(Tok.textPrimary.toArgb())
                )
            )
        }
        // Waypoints: a symbol pin for full ones and a small circle for compact
        // ones, both below the position halo; they share the "waypoints" source.
        if (style.getSource("waypoints") == null) {
            style.addSource(GeoJsonSource("waypoints"))
            // Both waypoint layers go directly below position-halo, which the block above must
            // already have added. A feature without a compact property matches neither filter and
            // is not drawn.
            style.addLayerBelow(
                CircleLayer("waypoint-dots", "waypoints")
                    .withProperties(
                        circleRadius(3f),
                        circleColor(Tok.textPrimary.toArgb()),
                        circleStrokeWidth(2.5f),
                        circleStrokeColor(toColor(get("color")))
                    )
                    .withFilter(eq(get("compact"), true)), "position-halo"
            )
            // Inserted below the halo after the dots, so pins sit above the dots. Selected
            // features draw at 1.25 times size, and the overlap settings keep pins from being
            // hidden by collisions.
            style.addLayerBelow(
                SymbolLayer("waypoint-pins", "waypoints")
                    .withProperties(
                        iconImage(get("icon")),
                        iconAnchor(Property.ICON_ANCHOR_BOTTOM),
                        iconAllowOverlap(true), iconIgnorePlacement(true),
                        iconSize(
                            switchCase(
                                get("selected"),
                                literal(1.25f), literal(1f)
                            )
                        )
                    )
                    .withFilter(eq(get("compact"), false)), "position-halo"
            )
        }
        // Runs on every load, even when the waypoint layers already existed.
        WaypointLayer.raise(style, controller.raisedWaypoints)
        // Day marks: below the waypoint pins.
        if (style.getSource("day-marks") == null) {
            style.addSource(GeoJsonSource("day-marks"))
            // Placed directly below waypoint-pins, so day marks sit between the compact dots and
            // the pins.
            style.addLayerBelow(
                SymbolLayer("day-marks", "day-marks")
                    .withProperties(
                        iconImage(get("icon")),
                        iconAllowOverlap(true), iconIgnorePlacement(true)
                    ),
                "waypoint-pins"
            )
        }
        // A new style drops everything the overlays added; clear the draw memos
        // so the overlays are rebuilt on the fresh style.
        controller.drawn.clear()
        controller.applyOverlays()
        controller.applyWaypoints()
        controller.applyDayMarks()
        controller.applySelectedPoint()
        // Redraws the last known position, if there is one. With none recorded, nothing is drawn
        // into the position source here.
        controller.lastPosition?.let(controller::showPosition)
        // Waiters run last, after all layers and overlays are in place. toList takes a snapshot,
        // so a waiter can change onStyleReady during the loop, and the list is not emptied here.
        controller.onStyleReady.toList().forEach { it(style) }
    }
}
