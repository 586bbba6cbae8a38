/*
 * Shows a full-screen dialog that trims a recorded track to a contiguous range of its points, then
 * saves the result over the original track or as a new copy. TrackTrimScreen loads the points and
 * holds the start and end indices as state. It passes those indices down to TrimMap, which draws
 * the kept range and lets the user drag the two handles (hit-tested with nearest), and to
 * TrimPanel, which shows distance, duration, time labels and an ElevationStrip for the range.
 * Saving needs 0 <= start < end <= last index. It splits the kept points by segment, recomputes
 * the metrics with TrackExport.build, updates the track record, and then replaces its points.
 */
package com.braderio.trailog.ui.library

import android.location.Location
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.L10n
import com.braderio.trailog.data.TrackExport
import com.braderio.trailog.design.MSIcon
import com.braderio.trailog.design.Tok
import com.braderio.trailog.design.Typeface
import com.braderio.trailog.map.MapController
import com.braderio.trailog.map.MapSource
import com.braderio.trailog.map.ScreenTransform
import com.braderio.trailog.map.TrailMapView
import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.TrackLine
import com.braderio.trailog.model.displayName
import com.braderio.trailog.ui.DetailBar
import com.braderio.trailog.util.ParsedPoint
import com.braderio.trailog.util.ParsedTrack
import com.braderio.trailog.util.UnitSystem
import com.braderio.trailog.util.distance
import com.braderio.trailog.util.duration
import com.braderio.trailog.util.timeLabel
import com.itrailog.app.R
import kotlin.math.hypot
import kotlinx.coroutines.delay
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng

/**
 * start and end are kept as MutableIntState objects as well as delegated vars, so PointInfoSheet
 * can write the handles directly. Both are remembered per track.id, so a different track starts
 * from fresh indices.
 */
@Composable
fun TrackTrimScreen(track: Track, onDismiss: () -> Unit) {
    val store = AppServices.store
    val settings = AppServices.settings
    val mapSource by settings.mapSource.flow.collectAsState()
    val unit by settings.units.flow.collectAsState()
    // points stays null until store.points returns. While it is null, the map area shows the
    // no-route message, isFullRange is true and saving is disabled.
    val points by produceState<List<GeoPoint>?>(null, track.id) {
        value = store.points(track.id)
    }
    val start = remember(track.id) { mutableIntStateOf(0) }
    var startIndex by start
    val end = remember(track.id) { mutableIntStateOf(0) }
    var endIndex by end
    LaunchedEffect(points) {
        // Once points load, the end handle moves to the last index, e.g. 5 points give endIndex 4.
        // While loading, the size counts as 1, giving 0, and an empty list gives -1, which is
        // coerced up to 0.
        endIndex = ((points?.size ?: 1) - 1).coerceAtLeast(0)
    }
    // Holds the index of the track point the user tapped on the map. The state object itself goes
    // to PointInfoSheet, which can clear it.
    val selection = remember { mutableStateOf<Int?>(null) }
    var selected by selection
    var saving by remember { mutableStateOf(false) }
    var confirm by remember { mutableStateOf(false) }
    var showExitConfirm by remember { mutableStateOf(false) }
    val zone = track.zone
    val loaded = points
    // With 10 points, start 0 and end 9 count as the full range. While the range is full or still
    // loading, back and outside-dismiss close the screen without asking.
    val isFullRange =
        loaded == null || (startIndex == 0 && endIndex == loaded.size - 1)

    // If the points are not loaded, save returns without dismissing. An invalid range skips all
    // store writes, but the screen is still dismissed.
    fun save(asCopy: Boolean) {
        val pts = loaded ?: return
        saving = true
        if (startIndex in pts.indices && endIndex in pts.indices && startIndex < endIndex) {
            // subList excludes its end bound, so the +1 keeps the end point; start 2 and end 5
            // keep 4 points.
            val kept = pts.subList(startIndex, endIndex + 1)
            // 先由修剪后坐标重算指标，再与重新解析的点一并持久化（保持指标自洽）
            val built =
                TrackExport.build(
                    ParsedTrack(track.name).also { parsed ->
                        var run: MutableList<ParsedPoint>? = null
                        // lastSeg is the segment id of the previous point. When the id changes,
                        // the current run is flushed as its own segment, so segment ids 0,0,1
                        // become two segments of 2 and 1 points.
                        var lastSeg: Int? = null
                        // Altitude is passed only for points with verticalAccuracy >= 0; all other
                        // points get null altitude, so TrackExport.build sees no height for them.
                        kept.forEach { p ->
                            if (lastSeg != null && p.segment != lastSeg) {
                                run?.let { parsed.segments += it }
                                run = null
                            }
                            lastSeg = p.segment
                            (run ?: mutableListOf<ParsedPoint>().also { run = it }).add(
                                ParsedPoint(
                                    p.latitude,
                                    p.longitude,
                                    if (p.verticalAccuracy >= 0) p.altitude else null,
                                    p.time,
                                ),
                            )
                        }
                        // Flushes the last run, which the loop only flushes when a later segment
                        // starts; without this line the final segment would be dropped.
                        run?.let { parsed.segments += it }
                    },
                )
            // For a copy, a new track is created with a localized name based on the original, the
            // rebuilt start date and the original time zone, and placeName and importedFrom are
            // copied over. Otherwise the original track is rewritten.
            val target =
                if (asCopy) {
                    store.createTrack(
                        L10n.str(
                            R.string.trim_copy_name,
                            track.displayName,
                        ),
                        startDate = built.start,
                        timeZoneId = track.timeZoneId,
                    ).copy(placeName = track.placeName, importedFrom = track.importedFrom)
                } else {
                    track
                }
            // The stored metrics all come from built, not from the original track, so distance,
            // times and altitudes match the trimmed points. The track is also marked finished.
            store.update(
                target.copy(
                    startDate = built.start,
                    endDate = built.end,
                    isFinished = true,
                    distance = built.distance,
                    movingTime = built.movingTime,
                    maxSpeed = built.maxSpeed,
                    ascent = built.ascent,
                    descent = built.descent,
                    minAltitude = built.minAltitude,
                    maxAltitude = built.maxAltitude,
                ),
            )
            // Points are replaced after the record update, with a fresh ArrayList of the rebuilt
            // points, so the stored points are the ones the metrics were computed from.
            store.replacePoints(target.id, ArrayList(built.points))
            store.track(target.id)
        }
        onDismiss()
    }

    // usePlatformDefaultWidth = false lets the dialog fill the screen. Outside or back dismissal
    // asks for confirmation only when the range has been changed.
    Dialog(
        onDismissRequest = { if (isFullRange) onDismiss() else showExitConfirm = true },
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
        // Needs at least two kept points: a one-point track, or a range with start equal to end,
        // leaves Save disabled and grey.
        val canSave = loaded != null &&
            startIndex in 0..endIndex && endIndex < loaded.size && startIndex < endIndex
        Box(Modifier.fillMaxSize().background(Tok.background)) {
            Column(Modifier.fillMaxSize()) {
                DetailBar(
                    title = stringResource(R.string.trim_title),
                    trailing = {
                        Box(
                            Modifier
                                .clickable(enabled = canSave && !saving) { confirm = true }
                                .padding(horizontal = 8.dp, vertical = 6.dp),
                        ) {
                            Text(
                                stringResource(R.string.save),
                                color = if (canSave) Tok.accent else Tok.disabled,
                                fontSize = 14.sp,
                            )
                        }
                    },
                    onBack = { if (isFullRange) onDismiss() else showExitConfirm = true },
                )
                // The map area takes the height left over by the bar and the panel. Lists with
                // fewer than two points show a message instead of the map.
                Box(Modifier.weight(1f).fillMaxWidth()) {
                    when {
                        loaded == null ||
                            loaded.size < 2 -> ListMessage(stringResource(R.string.no_route))
                        else ->
                            TrimMap(
                                points = loaded,
                                startIndex = startIndex,
                                endIndex = endIndex,
                                source = mapSource,
                                onChange = { s, e ->
                                    startIndex = s
                                    endIndex = e
                                },
                                onSelect = { selected = it },
                            )
                    }
                }
                // The panel appears once points load, even for 0 or 1 points. label returns an
                // empty string for any index outside the list.
                if (loaded != null) {
                    TrimPanel(
                        points = loaded,
                        startIndex = startIndex,
                        endIndex = endIndex,
                        system = unit,
                        label = { i -> loaded.getOrNull(i)?.let { timeLabel(it.time, zone) } ?: "" },
                    )
                }
            }
            // The sheet gets the selection, start and end state holders, so it can move the
            // handles or close itself without callbacks.
            selected?.let { idx ->
                PointInfoSheet(
                    points = loaded.orEmpty(),
                    polylineIndex = idx,
                    zone = zone,
                    selected = selection, start = start, end = end,
                    unit = unit,
                    onDismiss = { selected = null },
                )
            }

            // Saving always asks first. When the range is full, one button rewrites the original
            // with recomputed metrics. When it has been changed, the user chooses between
            // overwriting the original and saving a copy.
            if (confirm) {
                if (isFullRange) {
                    ConfirmDialog(
                        title = stringResource(R.string.confirm_trim_title),
                        message = stringResource(R.string.confirm_trim_message),
                        confirmLabel = stringResource(R.string.save),
                        destructive = true,
                        onConfirm = {
                            confirm = false
                            save(false)
                        },
                        onDismiss = { confirm = false },
                    )
                } else {
                    ConfirmDialog(
                        title = stringResource(R.string.trim_confirm_title),
                        message = stringResource(R.string.trim_confirm_message),
                        confirmLabel = stringResource(R.string.trim_save_original),
                        alternateLabel = stringResource(R.string.trim_save_copy),
                        destructive = true,
                        onConfirm = {
                            confirm = false
                            save(false)
                        },
                        onAlternate = {
                            confirm = false
                            save(true)
                        },
                        onDismiss = { confirm = false },
                    )
                }
            }

            // Choosing Save here does not save straight away; it opens the save confirmation
            // above. The alternate action discards the edit and closes the screen.
            if (showExitConfirm) {
                ConfirmDialog(
                    title = stringResource(R.string.trim_exit_title),
                    message = stringResource(R.string.trim_exit_message),
                    confirmLabel = stringResource(R.string.save),
                    dismissLabel = stringResource(R.string.cancel),
                    onConfirm = {
                        showExitConfirm = false
                        confirm = true
                    },
                    onAlternate = {
                        showExitConfirm = false
                        onDismiss()
                    },
                    onDismiss = { showExitConfirm = false },
                )
            }
        }
    }
}

/**
 * Draws the altitude profile of the whole track with vertical lines at the start and end handles.
 * Nothing is drawn when no point has a valid altitude or there are fewer than two points.
 */
@Composable
fun ElevationStrip(
    points: List<GeoPoint>?,
    startIndex: Int,
    endIndex: Int,
) {
    val alts = remember(points) {
        if (points.isNullOrEmpty()) return@remember null
        // One point with verticalAccuracy >= 0 is enough to draw. The altitude of every sampled
        // point is then plotted, whatever its accuracy.
        val hasAlt = points.any { it.verticalAccuracy >= 0 }
        if (!hasAlt || points.size < 2) return@remember null
        // Evenly sample at most 400 altitudes across the whole track
        val n = minOf(400, points.size)
        // The long multiply avoids Int overflow, and since n >= 2 the first and last points are
        // always sampled. With 1000 points and n 400, k 1 maps to index 2 (999/399 truncated) and
        // k 399 to index 999.
        List(n) { k -> points[(k.toLong() * (points.size - 1) / (n - 1)).toInt()].altitude }
    }
    if (alts == null) return
    Canvas(Modifier.fillMaxWidth().height(56.dp)) {
        val w = size.width
        val h = size.height
        val lo = alts.min()
        val hi = alts.max()
        // A floor of 1.0 avoids dividing by zero on a flat track, whose line is then drawn along
        // the bottom edge.
        val span = (hi - lo).coerceAtLeast(1.0)
        val n = alts.size
        // n is at least 2 here, so the n == 1 branch only guards against a zero divisor.
        fun xOf(i: Int): Float = if (n == 1) 0f else w * i / (n - 1)
        // Screen y grows downward, so the lowest altitude maps to h (bottom) and the highest to h
        // - h * span / span = 0 (top).
        fun yOf(a: Double): Float = (h - h * ((a - lo) / span)).toFloat()
        val line = Path()
        val fill = Path()
        alts.forEachIndexed { i, a ->
            val x = xOf(i)
            val y = yOf(a)
            if (i == 0) {
                line.moveTo(x, y)
                // The fill starts on the baseline, rises to the first sample, follows the line,
                // and is closed back down to the baseline after the loop.
                fill.moveTo(x, h)
                fill.lineTo(x, y)
            } else {
                line.lineTo(x, y)
                fill.lineTo(x, y)
            }
        }
        fill.lineTo(xOf(n - 1), h)
        fill.close()
        drawPath(path = fill, color = Tok.accent.copy(alpha = 0.12f))
        drawPath(
            path = line,
            color = Tok.accent,
            style = Stroke(width = 3f, join = StrokeJoin.Round),
        )
        // Converts track indices to sample indices in proportion. With 1000 points and 400
        // samples, start 500 gives 500 * 399 / 999 = 199. The !! holds because alts is non-null
        // only when points had at least 2 entries.
        val si = (startIndex.toLong() * (n - 1) / (points!!.size - 1)).toInt().coerceIn(0, n - 1)
        val ei = (endIndex.toLong() * (n - 1) / (points.size - 1)).toInt().coerceIn(0, n - 1)
        drawLine(Tok.markerStart, Offset(xOf(si), 0f), Offset(xOf(si), h), strokeWidth = 2f)
        drawLine(Tok.markerFinish, Offset(xOf(ei), 0f), Offset(xOf(ei), h), strokeWidth = 2f)
    }
}

@Composable
fun TrimMap(
    points: List<GeoPoint>,
    startIndex: Int,
    endIndex: Int,
    source: MapSource,
    onChange: (Int, Int) -> Unit,
    onSelect: (Int) -> Unit,
) {
    // The controller lives as long as this composable. Its map stays null until the map view is
    // ready, and the fit effect and transform wait for it.
    val controller = remember { MapController() }
    val density = LocalDensity.current
    // This one radius in pixels is used both for grabbing a handle and for selecting a tapped
    // point.
    val grabRadiusPx = with(density) { 30.dp.toPx() }
    val fitPadding = with(density) {
        // Four pixel insets, passed to controller.fit so the whole route stays clear of the screen
        // edges.
        intArrayOf(48.dp.roundToPx(), 72.dp.roundToPx(), 48.dp.roundToPx(), 48.dp.roundToPx())
    }

    // The TrackLine is rebuilt only when the points list changes; its coordinates are what the
    // camera fits to.
    val line = remember(points) { TrackLine().also { l -> points.forEach { l.append(it) } } }
    // Relaunched each time the line or either handle index changes.
    LaunchedEffect(line, startIndex, endIndex) { TrackTrimTrimMapClosure1x1(controller, line, points, startIndex, endIndex)(this) }
    var fitRequest by remember { mutableIntStateOf(0) }
    // The first run has fitRequest 0 and fits with duration 0. Each tap on the fit button
    // increments it and refits with 500. Both poll every 50 ms until the map exists.
    LaunchedEffect(fitRequest) {
        while (controller.map == null) delay(50L)
        controller.fit(line.coords, fitPadding, if (fitRequest > 0) 500 else 0)
    }
    // The projection snapshot is rebuilt each time controller.cameraVersion changes. It stays null
    // before the map exists, and the overlay and handle drags do nothing until it is ready.
    val transform = remember(controller.cameraVersion) { controller.map?.let { ScreenTransform.of(it) } }
    // pointerInput is keyed only on points, so its long-running gesture loop reads the latest
    // indices and transform through these holders instead of restarting on every handle move.
    val sIdx by rememberUpdatedState(startIndex)
    val eIdx by rememberUpdatedState(endIndex)
    val transformRef by rememberUpdatedState(transform)
    Box(Modifier.fillMaxSize()) {
        TrailMapView(
            source = source,
            controller = controller,
            initialCamera = remember {
                // A fixed initial camera, shown until the first fit moves to the track.
                CameraPosition.Builder().target(LatLng(35.0, 105.0)).zoom(3.0).build()
            },
            modifier = Modifier.fillMaxSize().pointerInput(points) {
                awaitEachGesture {
                    // requireUnconsumed = false lets the handle check see every touch, even one
                    // the map has already consumed.
                    val down = awaitFirstDown(requireUnconsumed = false)
                    val t = transformRef ?: return@awaitEachGesture
                    val sPos = t.toScreen(points[sIdx].coordinate)
                    val ePos = t.toScreen(points[eIdx].coordinate)
                    val dS = hypot(sPos.first - down.position.x, sPos.second - down.position.y)
                    val dE = hypot(ePos.first - down.position.x, ePos.second - down.position.y)
                    val min = minOf(dS, dE)
                    // A drag claims the gesture only when it starts within grabRadiusPx of a handle;
                    // other touches stay with the map for panning.
                    if (min > grabRadiusPx) return@awaitEachGesture
                    // A tie goes to the start handle, e.g. when both handles sit at the same
                    // screen spot.
                    val isStart = dS <= dE
                    down.consume()
                    var moved = false
                    while (true) {
                        val e = awaitPointerEvent()
                        val ch = e.changes.firstOrNull()
                        // The drag ends when the pointer lifts or no change is reported.
                        if (ch == null || !ch.pressed) break
                        val dx = ch.position.x - down.position.x
                        val dy = ch.position.y - down.position.y
                        // The handle moves only after the finger travels beyond touch slop, so a
                        // short press on a handle does not snap it to another point.
                        if (!moved && hypot(dx, dy) > viewConfiguration.touchSlop) moved = true
                        if (moved) {
                            ch.consume()
                            // Every move scans the whole track for the closest point. nearest
                            // returns -1 only for an empty list.
                            val near = nearest(points, t, ch.position.x, ch.position.y).first
                            if (near < 0) continue
                            if (isStart) {
                                // Keeps start below end: with end 10 and the nearest point at 12,
                                // start becomes 9.
                                onChange(near.coerceAtMost(eIdx - 1).coerceAtLeast(0), eIdx)
                            } else {
                                // Keeps end above start and within the list: with start 4 and the
                                // nearest point at 2, end becomes 5.
                                onChange(sIdx, near.coerceAtLeast(sIdx + 1).coerceAtMost(points.size - 1))
                            }
                        }
                    }
                }
            },
            onMapClick = { latLng ->
                val t = transformRef
                val map = controller.map
                if (t != null && map != null) {
                    // The tapped LatLng is converted to screen pixels so it can be compared with
                    // points projected by the same transform. A point is selected only when it
                    // lies within the grab radius.
                    val p = map.projection.toScreenLocation(latLng)
                    val (near, d) = nearest(points, t, p.x, p.y)
                    if (near >= 0 && d <= grabRadiusPx) onSelect(near)
                }
            },
        )
        // Draws the kept range and both handles over the map in screen pixels, using the same
        // transform as the gesture code.
        Canvas(Modifier.fillMaxSize()) {
            if (transform == null) return@Canvas
            val sColor = Tok.markerStart
            val eColor = Tok.markerFinish
            if (points.size >= 2) {
                // Clamping covers frames where an index is out of range for the current list, e.g.
                // before endIndex is reset after loading.
                val s0 = startIndex.coerceIn(0, points.size - 1)
                val e0 = endIndex.coerceIn(0, points.size - 1)
                val seg = Path()
                for (i in s0..e0) {
                    val p = points[i]
                    val xy = transform.toScreen(p.coordinate)
                    // Starts a new subpath at the first kept point and wherever the segment id
                    // changes, so gaps between recorded segments are not bridged.
                    if (i == s0 || points[i - 1].segment != p.segment) seg.moveTo(xy.first, xy.second)
                    else seg.lineTo(xy.first, xy.second)
                }
                drawPath(
                    path = seg,
                    color = Tok.accent,
                    style = Stroke(width = 9f, cap = StrokeCap.Round, join = StrokeJoin.Round),
                )
                val sPos = transform.toScreen(points[s0].coordinate)
                drawCircle(sColor, 7f, Offset(sPos.first, sPos.second))
                val ePos = transform.toScreen(points[e0].coordinate)
                drawCircle(eColor, 7f, Offset(ePos.first, ePos.second))
            }
        }
        val hint = stringResource(R.string.trim_hint)
        Text(
            hint,
            fontSize = 13.sp,
            color = Tok.textPrimary,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(12.dp)
                .background(Tok.surfaceRaised.copy(alpha = 0.92f), RoundedCornerShape(16.dp))
                .padding(horizontal = 12.dp, vertical = 8.dp),
        )
        // Each tap increments fitRequest, which relaunches the animated fit effect.
        Box(
            Modifier
                .align(Alignment.BottomEnd)
                .padding(16.dp)
                .size(44.dp)
                .clip(CircleShape)
                .background(Tok.surfaceRaised.copy(alpha = 0.92f))
                .clickable { fitRequest++ },
            contentAlignment = Alignment.Center,
        ) {
            MSIcon("fit_screen", size = 24.dp)
        }
    }
}

// Index of the track point closest to (x, y) on screen, with its distance in px
fun nearest(points: List<GeoPoint>, t: ScreenTransform, x: Float, y: Float): Pair<Int, Float> {
    // A linear scan over all points. The strict < keeps the lowest index on ties. An empty list
    // returns -1 with Float.MAX_VALUE, which both callers check.
    var bestI = -1
    var bestD = Float.MAX_VALUE
    for (i in points.indices) {
        val p = t.toScreen(points[i].coordinate)
        val d = hypot(p.first - x, p.second - y)
        if (d < bestD) {
            bestD = d
            bestI = i
        }
    }
    return bestI to bestD
}

/**
 * Shows the start and end time labels, the distance and duration of the kept range, and the
 * elevation strip, all recomputed when the range changes.
 */
@Composable
fun TrimPanel(
    points: List<GeoPoint>,
    startIndex: Int,
    endIndex: Int,
    system: UnitSystem,
    label: (Int) -> String,
) {
    val (dist, dur) = remember(points, startIndex, endIndex) {
        // An empty list, or a start not below the end, gives zero distance and zero duration.
        if (points.isEmpty() || startIndex >= endIndex) return@remember 0.0 to 0L
        var d = 0.0
        for (i in (startIndex + 1)..endIndex) {
            val a = points[i - 1]
            val b = points[i]
            // Pairs that cross a segment boundary are skipped, so a gap adds no distance. The
            // duration below still includes the gap, because it is end time minus start time.
            if (a.segment != b.segment) continue
            val ca = a.coordinate
            val cb = b.coordinate
            val result = FloatArray(1)
            // distanceBetween writes the distance in metres into result[0], which is summed into
            // d.
            Location.distanceBetween(
                ca.latitude,
                ca.longitude,
                cb.latitude,
                cb.longitude,
                result,
            )
            d += result[0]
        }
        // The time difference is divided by 1000 before it is passed to duration for display.
        d to (points[endIndex].time - points[startIndex].time)
    }
    // dist is in metres and is formatted into a value and unit for the chosen unit system.
    val m = distance(dist, system)
    Column(
        Modifier.fillMaxWidth().background(Tok.surface).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.Bottom) {
            Column(Modifier.weight(1f)) {
                Text(stringResource(R.string.trim_start), color = Tok.textSecondary, fontSize = 12.sp)
                Text(label(startIndex), color = Tok.textPrimary, fontSize = 14.sp, maxLines = 1)
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(m.value + " " + m.unit, color = Tok.textPrimary, style = Typeface.numeral(20f))
                Text(duration(dur / 1000.0), color = Tok.textSecondary, fontSize = 12.sp)
            }
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.End) {
                Text(stringResource(R.string.trim_end), color = Tok.textSecondary, fontSize = 12.sp)
                Text(label(endIndex), color = Tok.textPrimary, fontSize = 14.sp, textAlign = TextAlign.End, maxLines = 1)
            }
        }
        // The strip gets the same indices, so its marker lines follow the handles on the map.
        ElevationStrip(points, startIndex, endIndex)
    }
}
