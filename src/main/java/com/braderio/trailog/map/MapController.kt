package com.braderio.trailog.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.location.Location
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.braderio.trailog.design.Tok
import com.braderio.trailog.model.LatLon
import kotlin.math.cos
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.Layer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.Property
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.MultiLineString
import org.maplibre.geojson.Point

/**
 * Wrapper over the MapLibre map: camera, follow state and style layers.
 */
class MapController {
    /** The MapLibre map handle. */
    var map: MapLibreMap? = null
    /** The loaded vector style. */
    var style: Style? = null
    /** Current location-follow mode, held as observable state. */
    var followMode: FollowMode by mutableStateOf(FollowMode.NONE)
    /** Latest camera bearing in degrees. */
    var bearing: Double by mutableStateOf(0.0)
    /** Bumps on every camera-move and camera-idle. */
    var cameraVersion: Int by mutableStateOf(0)
    /** Last known device location. */
    var lastPosition: Location? = null
    /** Callbacks queued to run once the style finishes loading. */
    val onStyleReady: MutableList<(Style) -> Unit> = mutableListOf()
    /** Context used for display density and bitmap rendering. */
    var context: Context? = null

    /**
     * Pins for applyWaypoints; non-compact pins each need a pin image for their color, compact
     * ones only add features.
     */
    var waypointPins: List<WaypointPin> by mutableStateOf(emptyList())

    /** All track lines to render, keyed by id so the drawn cache tracks them. Callers express the
     *  full desired state as a snapshot; the controller diffs against `drawn` and adds/removes/restyles
     *  only what changed, skipping overlays whose signature is unchanged. */
    var overlays: List<TrackOverlay> = emptyList()
    /**
     * Maps overlay key to the signature last drawn; a key present here means its gap and solid
     * sources and layers exist.
     */
    internal val drawn = mutableMapOf<String, Any>()
    /** Numbered day-marks, batched onto one source with one image per (number, color). */
    var dayMarks: List<DayMark> = emptyList()
    /** Color used to draw the day-mark images. */
    var dayMarkColor: Color = Tok.trackSaved
    /**
     * Kept as a set so membership checks stay cheap; duplicates collapse.
     */
    var raisedWaypoints: Set<Long> = emptySet()

    /** Animates the camera to [coordinate], dropping follow to NONE; keeps the current zoom unless [zoom] is given. */
    fun center(coordinate: LatLon, zoom: Double? = null) {
        // Before the map is attached this is a no-op and follow mode is left untouched.
        val m = map ?: return
        followMode = FollowMode.NONE
        m.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(coordinate.latitude, coordinate.longitude),
                zoom ?: m.cameraPosition.zoom
            ),
            500
        )
    }

    /** Stops a running camera animation where it is. */
    fun cancelCameraTransitions() {
        map?.cancelTransitions()
    }

    /** Rebuild the shared day-marks source. */
    fun applyDayMarks() {
        val s = style ?: return
        val ctx = context ?: return
        val features = dayMarks.map { mark ->
            val nameId = "day-${mark.number}-${"%08X".format(dayMarkColor.toArgb())}"
            // The style holds images only while loaded, so a fresh style re-adds them from the
            // shared bitmap cache without redrawing.
            if (s.getImage(nameId) == null) {
                // Rendered images are cached per number and color.
                val img = DayMarkLayer.bitmaps[nameId] ?: run {
                    val density = ctx.resources.displayMetrics.density
                    // 18dp square; at density 2 that is 36px, half 18, stroke 4, radius 16 so the
                    // ring stroke stays inside the bitmap.
                    val size = (18f * density).toInt()
                    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    val half = size / 2f
                    val stroke = 2f * density
                    val radius = half - stroke / 2f

                    val fill = Paint(Paint.ANTI_ALIAS_FLAG)
                    fill.color = Tok.background.toArgb()
                    canvas.drawCircle(half, half, radius, fill)

                    val ring = Paint(Paint.ANTI_ALIAS_FLAG)
                    ring.style = Paint.Style.STROKE
                    ring.strokeWidth = stroke
                    ring.color = dayMarkColor.toArgb()
                    canvas.drawCircle(half, half, radius, ring)

                    val text = mark.number.toString()
                    val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                    textPaint.color = Tok.textPrimary.toArgb()
                    textPaint.typeface = Typeface.DEFAULT_BOLD
                    textPaint.textAlign = Paint.Align.CENTER
                    // Three-digit numbers start smaller, 7sp instead of 10sp, before any
                    // horizontal squeeze.
                    textPaint.textSize = (if (mark.number > 99) 7f else 10f) * density
                    // Squeeze the label horizontally if it would overflow the ring.
                    val maxWidth = size - stroke * 2f - density
                    val measured = textPaint.measureText(text)
                    if (measured > maxWidth) {
                        textPaint.textScaleX = maxWidth / measured
                    }
                    val fm = textPaint.fontMetrics
                    // Offsetting by half of ascent+descent puts the glyph box's vertical centre on
                    // the circle centre.
                    canvas.drawText(text, half, half - (fm.ascent + fm.descent) / 2f, textPaint)

                    bitmap.also { DayMarkLayer.bitmaps[nameId] = it }
                }
                s.addImage(nameId, img)
            }
            Feature.fromGeometry(Point.fromLngLat(mark.coordinate.longitude, mark.coordinate.latitude)).apply {
                addStringProperty("icon", nameId)
            }
        }
        (s.getSourceAs<GeoJsonSource>("day-marks"))?.setGeoJson(FeatureCollection.fromFeatures(features))
    }

    /** Reconcile the on-screen track overlays against the current `overlays` snapshot.
     *  Added/updated tracks get a gap under-layer + a solid over-layer; removed tracks have both
     *  layers + sources dropped; sources are diffed by signature so a no-op call does nothing. */
    fun applyOverlays() {
        val s = style ?: return

        val desiredKeys = overlays.map { it.key }.toSet()

        // Stale keys are removed first so their layers are gone before any re-stacking below.
        for (stale in (drawn.keys.toSet() - desiredKeys)) {
            // Each layer is removed before its source, since MapLibre keeps a source that a layer
            // still uses.
            listOf("-solid", "-gap").forEach { part ->
                val id = "$stale$part"
                s.removeLayer(id)
                s.removeSource(id)
            }
            drawn.remove(stale)
        }

        for (overlay in overlays) {
            val key = overlay.key
            // An unchanged signature skips all source and layer work, so repeated calls with the
            // same snapshot cost only this check.
            if (drawn[key] == overlay.signature) continue

            val isNew = key !in drawn
            val color = overlay.color
            val casing = overlay.style
            val line = overlay.line
            val coords = line.coords

            val solidPieces = mutableListOf<List<LatLon>>()
            val gapPieces = mutableListOf<List<LatLon>>()
            var prevEnd = 0
            // gapSet holds the start index of each gap; the gap spans that point and the next.
            // E.g. 6 coords with gap at 2 gives solid [0..2], gap [2,3], solid [3..5]. Indices are
            // assumed ascending and below coords.size.
            for (gapStart in line.gapSet) {
                // Solid runs include the gap's start point so the solid and gap lines meet without
                // a visual break.
                if (gapStart > prevEnd) solidPieces.add(coords.subList(prevEnd, gapStart + 1).toList())
                prevEnd = gapStart + 1
                // A gap starting at the last point has no partner, so no gap segment is added.
                if (prevEnd < coords.size) gapPieces.add(listOf(coords[gapStart], coords[prevEnd]))
            }
            // A trailing run of a single point cannot form a line and is dropped.
            if (coords.size - prevEnd > 1) solidPieces.add(coords.subList(prevEnd, coords.size).toList())

            val solidId = "$key-solid"
            val gapId = "$key-gap"
            s.setSource(solidId, solidPieces)
            s.setSource(gapId, gapPieces)

            val argb = color.toArgb()

            // Under-layer: gaps.
            val gapLayer = s.getLayer(gapId)
            if (gapLayer == null) {
                val l = LineLayer(gapId, gapId).withProperties(
                    PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                    PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                )
                // Gap lines are added first and solid ones after, both below "waypoint-dots", so
                // solid draws above gap; the style must already contain "waypoint-dots".
                l.update(argb, casing, showCasing = true)
                s.addLayerBelow(l, "waypoint-dots")
            } else {
                gapLayer.update(argb, casing, showCasing = true)
            }

            // Over-layer: solid.
            val solidLayer = s.getLayer(solidId)
            if (solidLayer == null) {
                val l = LineLayer(solidId, solidId).withProperties(
                    PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                    PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                )
                l.update(argb, casing, showCasing = false)
                s.addLayerBelow(l, "waypoint-dots")
            } else {
                solidLayer.update(argb, casing, showCasing = false)
            }

            // Recorded only after both layers exist, so a failure above leaves the key to be
            // redrawn next call.
            drawn[key] = overlay.signature

            // When an overlay is new, re-stack every overlay's gap+solid pair just below the waypoints, in overlays[] order.
            if (isNew) {
                for (o in overlays) {
                    for (part in listOf("-gap", "-solid")) {
                        val layer = s.getLayer(o.key + part) ?: continue
                        s.removeLayer(layer)
                        s.addLayerBelow(layer, "waypoint-dots")
                    }
                }
            }
        }
    }

    /** Puts [pieces] on the GeoJSON source [id] as one multi-line, adding the source on first use. */
    private fun Style.setSource(id: String, pieces: List<List<LatLon>>) {
        val lines = MultiLineString.fromLngLats(pieces.map { piece -> piece.map { Point.fromLngLat(it.longitude, it.latitude) } })
        getSourceAs<GeoJsonSource>(id)?.setGeoJson(lines) ?: addSource(GeoJsonSource(id).apply { setGeoJson(lines) })
    }

    /**
     * Colours a track layer with the preset's width and opacity. With [showCasing] (the gap layer)
     * only the line's casing is drawn: two thin edges around an empty core of the preset's width.
     */
    private fun Layer.update(argb: Int, style: LineStyle, showCasing: Boolean) {
        setProperties(
            PropertyFactory.lineColor(argb),
            PropertyFactory.lineOpacity(style.opacity),
            PropertyFactory.lineWidth(if (showCasing) 1f else style.width),
            PropertyFactory.lineGapWidth(if (showCasing) style.width else 0f),
        )
    }

    // nullable data for map markers
    var selectedPoint: Pair<LatLon, Color>? = null

    /** Rebuild the marker point-source from the current [selectedPoint] state. */
    fun applySelectedPoint() {
        val s = style ?: return

        // Add source + layer on first call (lazy — no-op on subsequent calls).
        if (s.getSource("selected-point") == null) {
            // Placed below "position-halo", so that layer must already be in the style.
            s.addSource(GeoJsonSource("selected-point"))
            s.addLayerBelow(
                CircleLayer("selected-point", "selected-point")
                    .withProperties(
                        PropertyFactory.circleRadius(7f),
                        PropertyFactory.circleColor(Tok.textPrimary.toArgb()),
                        PropertyFactory.circleStrokeWidth(4f),
                        // Each feature carries its own "color".
                        PropertyFactory.circleStrokeColor(
                            Expression.toColor(Expression.get("color"))
                        ),
                    ),
                "position-halo"
            )
        }

        val collection = selectedPoint?.let { (coord, color) ->
            Feature.fromGeometry(Point.fromLngLat(coord.longitude, coord.latitude)).apply {
                // Alpha is masked off; MapLibre's color parsing takes "#RRGGBB", e.g. opaque
                // orange 0xFFFF7A59 gives "#FF7A59".
                addStringProperty("color", "#%06X".format(0xFFFFFF and color.toArgb()))
            }.let { FeatureCollection.fromFeature(it) }
        } ?: FeatureCollection.fromFeatures(emptyList())

        s.getSourceAs<GeoJsonSource>("selected-point")?.setGeoJson(collection)
    }

    /**
     * Rebuilds the waypoint source from waypointPins; pin images are added per distinct color
     * before features refer to them.
     */
    fun applyWaypoints() {
        val s = style ?: return
        val ctx = context ?: return

        // Add each distinct color's pin image once (the expensive part — a Canvas bitmap).
        waypointPins.filter { !it.compact }.map { it.color }.toSet().forEach { color ->
            val colorId = "#%06X".format(color.toArgb() and 0xFFFFFF)
            val iconName = "pin-${colorId.drop(1)}"   // "pin-5C7CFA" — name-safe, no '#'
            if (s.getImage(iconName) == null) {
                s.addImage(iconName, WaypointLayer.pinImage(ctx, color))
            }
        }

        // Build the feature collection — one Point per pin. The "icon" property routes
        // each marker to its pre-styled bitmap.
        val features = waypointPins.map { pin ->
            val colorId = "#%06X".format(pin.color.toArgb() and 0xFFFFFF)
            Feature.fromGeometry(Point.fromLngLat(pin.coordinate.longitude, pin.coordinate.latitude)).apply {
                addNumberProperty("id", pin.id)
                addBooleanProperty("compact", pin.compact)
                addBooleanProperty("selected", pin.selected)
                addStringProperty("color", colorId)     // "#RRGGBB" → renders via MapLibre Color type
                addStringProperty("icon", "pin-${colorId.drop(1)}")  // "pin-FF7A59" → image lookup
            }
        }
        s.getSourceAs<GeoJsonSource>("waypoints")?.setGeoJson(FeatureCollection.fromFeatures(features))
    }

    /** Cycles the location-follow mode (NONE → FOLLOW → HEADING → NONE) and applies the new mode
     *  to the map, using [location] as the camera target. */
    fun cycleFollow(location: Location? ) {
        // The cycle logic
        followMode = when (followMode) {
            FollowMode.NONE -> FollowMode.FOLLOW
            FollowMode.FOLLOW -> FollowMode.HEADING
            FollowMode.HEADING -> FollowMode.NONE
        }

        // The camera set logic
        val m = map ?: return
        when (followMode) {
            // camera north up
            FollowMode.NONE -> {
                m.animateCamera(
                    CameraUpdateFactory.bearingTo(0.0),
                    300)
            }
            // center on
            FollowMode.FOLLOW -> {
                // Without a fix the mode still changes but the camera stays put.
                if (location == null) return
                // Zooms in to at least 16 but never zooms out a closer view.
                val z = maxOf(m.cameraPosition.zoom, 16.0)
                m.animateCamera(
                    CameraUpdateFactory.newCameraPosition(CameraPosition.Builder()
                        .target(LatLng(location.latitude, location.longitude))
                        .zoom(z)
                        .bearing(0.0)
                        .build()),
                    400)
            }
            // heading on
            FollowMode.HEADING -> {
                if (location == null) return
                // move only rotates to the course once the device reports a bearing and is moving.
                move(location, 400)
            }
        }
    }

    /** Fits the bounds of [points], flipping follow to NONE. [padding] is left, top, right, bottom;
     *  a single point recentres at zoom 16 instead of degenerate bounds. [animationMs] 0 = instant
     *  `moveCamera`; > 0 eases via `animateCamera`. */
    fun fit(points: List<LatLon>, padding: IntArray, animationMs: Int) {
        val m = map ?: return
        if (points.isEmpty()) return
        followMode = FollowMode.NONE

        // All-equal points would build zero-size bounds, so they are treated as one point.
        val single = points.size == 1 || points.all { it == points.first() }
        val update = if (single) {
            CameraUpdateFactory.newLatLngZoom(LatLng(points.first().latitude, points.first().longitude), 16.0)
        } else {
            val builder = LatLngBounds.Builder()
            builder.includes(points.map { LatLng(it.latitude, it.longitude) })
            CameraUpdateFactory.newLatLngBounds(builder.build(), padding[0], padding[1], padding[2], padding[3])
        }
        if (animationMs > 0) m.animateCamera(update, animationMs) else m.moveCamera(update)
    }

    /**
     * Recentres on [location], keeping the current camera apart from target and, in HEADING,
     * bearing.
     */
    fun move(location: Location, animationMs: Int) {
        val m = map ?: return
        // Copy the current camera and only retarget, so zoom, tilt, bearing and padding survive.
        val pos = CameraPosition.Builder(m.cameraPosition)
            .target(LatLng(location.latitude, location.longitude))
        // Below 0.5 m/s the reported bearing is noisy, so the bearing is held rather than spinning
        // the map.
        if (followMode == FollowMode.HEADING && location.hasBearing() && location.speed > 0.5f) {
            pos.bearing(location.bearing.toDouble())
        }
        m.animateCamera(CameraUpdateFactory.newCameraPosition(pos.build()), animationMs)
    }

    /**
     * Feeds the "position" source with the fix and a latitude-scaled accuracy for rendering the
     * halo.
     */
    fun showPosition(location: Location) {
        val s = style ?: return
        val f = Feature.fromGeometry(Point.fromLngLat(location.longitude, location.latitude))
        // Accuracy radius in meters, divided by cos(latitude).
        val accuracyMeters = if (location.hasAccuracy()) location.accuracy.toDouble() else 0.0
        f.addNumberProperty("accuracy",
            accuracyMeters / cos(Math.toRadians(location.latitude)))
        s.getSourceAs<GeoJsonSource>("position")?.setGeoJson(f)
    }
}
