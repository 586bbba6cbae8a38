package com.braderio.trailog.ui

import android.text.format.Formatter
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.L10n
import com.braderio.trailog.design.DarkSheetWindow
import com.braderio.trailog.design.ListRow
import com.braderio.trailog.design.ListSection
import com.braderio.trailog.design.MSIcon
import com.braderio.trailog.design.RowDivider
import com.braderio.trailog.design.ToggleRow
import com.braderio.trailog.design.SheetHeader
import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.GeoBox
import com.braderio.trailog.map.MapController
import com.braderio.trailog.map.MapSource
import com.braderio.trailog.map.OfflineDetail
import com.braderio.trailog.map.OfflineEstimate
import com.braderio.trailog.map.OfflineMaps
import com.braderio.trailog.map.OfflineRegionInfo
import com.braderio.trailog.map.OfflineShape
import com.braderio.trailog.map.ScreenTransform
import com.braderio.trailog.map.TrailMapView
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Track
import com.braderio.trailog.util.DateFmt
import com.itrailog.app.R
import org.json.JSONObject
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.Style
import org.maplibre.android.offline.OfflineGeometryRegionDefinition
import org.maplibre.android.offline.OfflineManager
import org.maplibre.android.offline.OfflineRegion
import org.maplibre.geojson.MultiPolygon
import org.maplibre.geojson.Point
import org.maplibre.geojson.Polygon
import java.text.NumberFormat
import java.time.ZoneId
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min

/**
 * The offline maps sheet, opened from the settings sheet's offline row: the summary with the
 * "download a new area" row and the Wi-Fi-only toggle, the downloaded regions (each opens a menu:
 * pause or resume, or update once complete; rename; delete) and the footer. The new-area row shows
 * the download screen in the sheet's place.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OfflineMapsSheet(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val settings = AppServices.settings
    val wifiOnly = settings.offlineWifiOnly.collectAsState()
    // While true, the sheet shows the download screen instead of the summary.
    val downloading = remember { mutableStateOf(false) }
    // The region whose menu is open (its id), and the regions the rename and delete dialogs are for.
    val menuRegion = remember { mutableStateOf<Any?>(null) }
    // Both hold a region or null, and are cast back to OfflineMaps.Region? when the dialogs open.
    // Storing anything else throws there.
    val renaming = remember { mutableStateOf<Any?>(null) }
    val deleting = remember { mutableStateOf<Any?>(null) }
    val regions = OfflineMaps.regions
    ModalBottomSheet(onDismissRequest = onDismiss,
                     sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
                     containerColor = Tok.background, contentColor = Tok.textPrimary,
                     dragHandle = { BottomSheetDefaults.DragHandle() }) {
        DarkSheetWindow()
        if (downloading.value) {
            // The dismiss handler is kept across recompositions. Clearing the flag brings the
            // summary back, and the return skips drawing it meanwhile.
            OfflineDownloadScreen(null, remember(downloading) { { downloading.value = false } })
            return@ModalBottomSheet
        }
        SheetHeader(stringResource(R.string.offline_title), onDismiss)
        Column(Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 16.dp).padding(bottom = 24.dp)
            .navigationBarsPadding(), verticalArrangement = Arrangement.spacedBy(24.dp)) {
            // The count is the listed regions'; the space used sums every region's bytes, and the
            // free space is read from the files directory each time the sheet draws.
            val used = Formatter.formatShortFileSize(context, regions.sumOf { it.bytes })
            // usableSpace is the byte count this app may still write on that volume.
            val free = Formatter.formatShortFileSize(context, L10n.getContext().filesDir.usableSpace)
            ListSection(footer = stringResource(R.string.offline_summary, regions.size, used, free)) {
                ListRow(onClick = { downloading.value = true }, headline = {
                    MSIcon("download", size = 22f, tint = Tok.accent)
                    Text(stringResource(R.string.offline_download_new), color = Tok.accent, fontSize = 15.sp)
                })
                RowDivider(false)
                // The setting is stored before the rule is reapplied, so the rule runs with the
                // new value in place.
                ToggleRow(stringResource(R.string.offline_wifi_only), wifiOnly.value) { v ->
                    settings.offlineWifiOnly.value = v
                    OfflineMaps.applyNetworkRule()
                }
            }
            // With no regions, the list section is left out entirely.
            if (regions.isNotEmpty()) {
                ListSection { RegionRows(regions, menuRegion, renaming, deleting) }
            }
            Text(stringResource(R.string.offline_footer), Modifier.padding(horizontal = 16.dp),
                color = Tok.textSecondary, fontSize = 12.sp, lineHeight = 16.sp)
        }
    }
    (renaming.value as OfflineMaps.Region?)?.let { RenameRegionDialog(it, renaming) }
    (deleting.value as OfflineMaps.Region?)?.let { DeleteRegionDialog(it, deleting) }
}

/** One row a region: its name, size and progress; a tap opens its menu. */
@Composable
private fun RegionRows(
    regions: List<OfflineMaps.Region>,
    menuRegion: MutableState<Any?>,
    renaming: MutableState<Any?>,
    deleting: MutableState<Any?>,
) {
    val context = LocalContext.current
    regions.forEachIndexed { index, region ->
        if (index > 0) RowDivider(false)
        Box {
            // The handler is rebuilt only when the region changes.
            ListRow(onClick = remember(region) { OfflineMapsUiLambda11(region, menuRegion, 1).onClick() }, headline = {
                Column {
                    // A region without info is listed with an empty name.
                    Text(region.info?.name ?: "", color = Tok.textPrimary, fontSize = 15.sp)
                    Text(Formatter.formatShortFileSize(context, region.bytes), color = Tok.textSecondary, fontSize = 13.sp)
                }
            }, trailing = {
                if (region.complete) {
                    OfflineMapsUiLambda24(2, true)(this)
                } else {
                    // This is the share of required resources already fetched, e.g. 250 of 1000
                    // gives 0.25, shown as "25%" in the app's locale. With required at 0 it shows
                    // 0% rather than dividing by zero.
                    val done = if (region.required > 0) region.completed.toDouble() / region.required else 0.0
                    Text(NumberFormat.getPercentInstance(DateFmt.getLocale()).format(done),
                        color = if (region.active) Tok.accent else Tok.textSecondary, fontSize = 13.sp)
                }
            })
            // At most one menu is open: the one whose region id the state holds.
            DropdownMenu(menuRegion.value == region.region.id, { menuRegion.value = null }, containerColor = Tok.surfaceRaised) {
                if (!region.complete) {
                    DropdownMenuItem({ Text(stringResource(if (region.active) R.string.offline_pause else R.string.offline_resume)) },
                        remember(region) { OfflineMapsUiLambda11(region, menuRegion, 2).onClick() })
                } else {
                    DropdownMenuItem({ Text(stringResource(R.string.offline_update)) },
                        remember(region) { OfflineMapsUiLambda11(region, menuRegion, 3).onClick() })
                }
                DropdownMenuItem({ Text(stringResource(R.string.action_rename)) },
                    remember(region) { OfflineMapsUiLambda10(region, menuRegion, renaming, 1).onClick() })
                DropdownMenuItem({ Text(stringResource(R.string.action_delete)) },
                    remember(region) { OfflineMapsUiLambda10(region, menuRegion, deleting, 2).onClick() })
            }
        }
    }
}

/** Asks for the region's new name; a blank name renames nothing. */
@Composable
private fun RenameRegionDialog(region: OfflineMaps.Region, renaming: MutableState<Any?>) {
    // The draft starts from the current name and resets when a different region is renamed.
    val name = remember(region) { mutableStateOf<Any?>(region.info?.name ?: "") }
    AlertDialog(
        onDismissRequest = { renaming.value = null },
        confirmButton = {
            TextButton(remember(region) { OfflineMapsUiLambda10(region, name, renaming, 0).onClick() }) {
                Text(stringResource(R.string.action_done), color = Tok.accent)
            }
        },
        dismissButton = {
            TextButton({ renaming.value = null }) { Text(stringResource(R.string.action_cancel), color = Tok.accent) }
        },
        title = { Text(stringResource(R.string.action_rename)) },
        text = { NameField(name.value as String) { name.value = it } },
        containerColor = Tok.surfaceRaised,
    )
}

/** Confirms deleting the region. */
@Composable
private fun DeleteRegionDialog(region: OfflineMaps.Region, deleting: MutableState<Any?>) {
    AlertDialog(
        onDismissRequest = { deleting.value = null },
        confirmButton = {
            TextButton(remember(region) { OfflineMapsUiLambda11(region, deleting, 0).onClick() }) {
                Text(stringResource(R.string.action_delete), color = Tok.danger, fontWeight = FontWeight.SemiBold)
            }
        },
        dismissButton = {
            TextButton({ deleting.value = null }) { Text(stringResource(R.string.action_cancel), color = Tok.accent) }
        },
        title = { Text(region.info?.name ?: "") },
        text = { Text(stringResource(R.string.delete_cannot_undo), color = Tok.textSecondary) },
        containerColor = Tok.surfaceRaised,
    )
}

/** A single-line name input. */
@Composable
fun NameField(value: String, onChange: (String) -> Unit) {
    OutlinedTextField(value = value, onValueChange = onChange, modifier = Modifier.fillMaxWidth(), singleLine = true,
        label = { Text(stringResource(R.string.waypoint_name)) })
}

/**
 * The download screen: an area picked on the map, or with a [track] the corridor along it. The map
 * offered is the selected one when it may be downloaded, else the first that may; the estimate is
 * left out (and the download asks first) when it passes the map's allowance.
 */
@Composable
fun OfflineDownloadScreen(track: Track?, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val selected = AppServices.settings.mapSource.collectAsState()
    // These are the only maps offered, fixed when the screen opens. At least one must exist, or
    // first() throws.
    val sources = remember { MapSource.all.filter { it.offlineAllowance != null } }
    // Chosen once; changing the selected map later does not change the one offered here.
    val source = remember { mutableStateOf(selected.value.takeIf { it.offlineAllowance != null } ?: sources.first()) }
    // A snapshot of the regions at opening, used for the outlines.
    val regions = remember { mutableStateOf(OfflineMaps.regions) }
    // Unit means nothing has been picked yet. The GeoBox cast then yields null and the shape has
    // no boxes.
    val picked = remember { mutableStateOf<Any>(Unit) }
    // Corridor widths in metres.
    val widthOptions = remember { listOf(250.0, 500.0, 1000.0, 2000.0) }
    val widthRequest = remember { mutableStateOf(500.0) }
    val width = remember { mutableStateOf<Number>(500.0) }
    val menuExpanded = remember { mutableStateOf(false) }
    val detail = remember { mutableStateOf(OfflineDetail.STANDARD) }
    val name = remember { mutableStateOf(track?.name ?: "") }
    val nameDraft = remember { mutableStateOf<String?>(null) }
    val tooBig = remember { mutableStateOf(false) }
    val points = remember(track) { track?.let { t -> AppServices.store.points(t.id).map { it.coordinate } } ?: emptyList() }
    val shape = if (track != null) {
        // The corridor is rebuilt only when the points or the width change.
        remember(points, width.value) { corridor(points, width.value.toDouble()) }
    } else {
        OfflineShape(listOfNotNull(picked.value as? GeoBox), false)
    }
    // With no box there is neither an estimate nor a selection.
    val isSelected = shape.boxes.isNotEmpty()
    val allowance = source.value.offlineAllowance
    // The estimate is dropped when it passes either limit, the tile count or the byte size.
    val estimate = if (!isSelected || allowance == null) null else OfflineEstimate(shape, source.value, detail.value)
        .takeIf { it.tiles <= allowance.maxTiles && it.bytes <= allowance.maxBytes }
    val content = OfflineDownloadSheetContent(onDismiss, track, shape, source, regions, picked, widthOptions, widthRequest,
        menuExpanded, sources, selected, detail, width, name, nameDraft, isSelected, estimate, null, context, tooBig)
    // Along a track the screen shows over the track's page, as the trim screen does.
    if (track == null) content()
    else Dialog(onDismiss, DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)) { content() }
}

/**
 * The download screen's map: the frame inside the inset margin is reported as the picked area
 * each time the camera or the size changes; along a route the corridor is shown and fitted
 * instead. Already downloaded regions are outlined.
 */
@Composable
fun OfflinePickMap(source: MapSource, isRoute: Boolean, regions: List<OfflineMaps.Region>, shape: OfflineShape, onPick: (Any) -> Unit) {
    // One controller per screen; it must outlive recompositions so the hook and camera reads stay
    // attached.
    val controller = remember { MapController() }
    val size = remember { mutableStateOf(IntSize.Zero) }
    // The margin is 24 dp in pixels, e.g. 72 px at density 3.
    val inset = with(LocalDensity.current) { 24.dp.toPx() }
    // Bumped each time a style loads, so the frame and the overlay follow a map that became ready.
    val styleLoads = remember { mutableIntStateOf(0) }
    // Keyed on the controller. The hook is removed on dispose so it never outlives the screen.
    DisposableEffect(controller) {
        val hook: (Style) -> Unit = { styleLoads.intValue++ }
        controller.onStyleReady += hook
        onDispose { controller.onStyleReady -= hook }
    }
    val camera = remember {
        // The start camera is chosen once: the last fix at zoom 11, else a fixed fallback centre
        // at zoom 3.
        val at = AppServices.location.latest.value
        if (at != null) CameraPosition.Builder().target(LatLng(at.latitude, at.longitude)).zoom(11.0).build()
        else CameraPosition.Builder().target(LatLng(35.0, 105.0)).zoom(3.0).build()
    }
    // The transform is rebuilt on every camera move, style load or resize. It is null until the
    // map exists.
    val transform = remember(controller.cameraVersion, styleLoads.intValue, size.value) { controller.map?.let { ScreenTransform.of(it) } }
    val outlines = remember(regions) {
        // Each outline comes from the region definition's bounds, south-west corner to north-east
        // corner.
        regions.mapTo(ArrayList()) { r -> r.region.definition.bounds.let { GeoBox(LatLon(it.latSouth, it.lonWest), LatLon(it.latNorth, it.lonEast)) } }
    }
    // This uses the same keys as the transform, so the frame is reported again whenever it could
    // have changed. A null box is ignored, and the previous pick stays.
    LaunchedEffect(controller.cameraVersion, styleLoads.intValue, size.value) {
        OfflineMapsUiOfflinePickMapClosure3x1(controller, isRoute, inset, { box -> if (box != null) onPick(box) }, size)(this)
    }
    LaunchedEffect(shape, styleLoads.intValue) {
        // A route fits all box corners with the margin on all four sides. It reruns on style loads
        // because the map may not exist on the first run.
        if (isRoute) controller.fit(shape.boxes.flatMap { listOf(it.lo, it.hi) }, IntArray(4) { inset.toInt() }, 0)
    }
    // The size is kept for the frame and the transform; it is zero until the first layout.
    Box(Modifier.fillMaxSize().onSizeChanged { size.value = it }) {
        TrailMapView(source, controller, camera, Modifier.fillMaxSize())
        // The canvas is drawn over the map and adds no gestures of its own.
        Canvas(Modifier.fillMaxSize(), onDraw = OfflineMapsUiLambda47(transform, isRoute, shape, outlines, inset))
    }
}

/** The region actions as click handlers (they return what they did, which a click drops). */
private fun kotlin.jvm.functions.Function0<*>.onClick(): () -> Unit = { invoke() }

/** The screen rectangle (top-left corner and size) of [box] under [transform]. */
fun rect(transform: ScreenTransform, box: GeoBox): Pair<Offset, Size> {
    // Screen y grows downward, so north maps to a smaller y. Taking min and abs keeps the size
    // positive: corners (100,300) and (250,120) give offset (100,120) and size (150,180).
    val (x1, y1) = transform.toScreen(box.lo)
    val (x2, y2) = transform.toScreen(box.hi)
    return Offset(min(x1, x2), min(y1, y2)) to Size(abs(x2 - x1), abs(y2 - y1))
}

/**
 * The corridor along [points]: consecutive points are grouped into boxes no more than a few widths
 * long, each widened by half of [width] metres on every side.
 */
private fun corridor(points: List<LatLon>, width: Double): OfflineShape {
    val boxes = ArrayList<GeoBox>()
    // A group spans four widths but never less than 1 km: a 500 m width gives 2000 m, and 250 m
    // gives 1000 m.
    val span = max(4 * width, 1000.0)
    var group = ArrayList<LatLon>()
    fun close() {
        if (group.isEmpty()) return
        val half = width / 2
        // The mean latitude sets how wide a degree of longitude is for this box.
        val lat = group.sumOf { it.latitude } / group.size
        // About 111,320 m per degree of latitude; a 500 m width pads by about 0.00225° each way.
        val dLat = half / 111_320.0
        // The cosine is floored at 0.01 so boxes near the poles stay finite. At 60° the cosine is
        // 0.5, which doubles the longitude padding.
        val dLon = half / (111_320.0 * max(cos(Math.toRadians(lat)), 0.01))
        boxes += GeoBox(LatLon(group.minOf { it.latitude } - dLat, group.minOf { it.longitude } - dLon),
            LatLon(group.maxOf { it.latitude } + dLat, group.maxOf { it.longitude } + dLon))
    }
    for (p in points) {
        val first = group.firstOrNull()
        // Distance from the group's first point is checked per axis in approximate metres.
        // Exceeding the span on either axis starts a new box.
        if (first != null && (abs(p.latitude - first.latitude) * 111_320.0 > span ||
                abs(p.longitude - first.longitude) * 111_320.0 * cos(Math.toRadians(p.latitude)) > span)) {
            close()
            // Each box starts where the last one ended, so the corridor has no gaps.
            group = arrayListOf(group.last())
        }
        group += p
    }
    // The last group is closed here. No points gives no boxes, and a single point gives one box
    // around it.
    close()
    return OfflineShape(boxes, true)
}

/** What a download covers: the [track] a corridor follows (null for an area), the [shape], and a [name] proposed for it. */
data class OfflineMapModel(val track: Track?, val shape: OfflineShape, val name: String?)

/**
 * Starts the download the user confirmed: a region over the shape's boxes for the selected map
 * and detail (the zooms of [estimate], or of a fresh one when there is none), listed under the
 * name typed, else the model's, the track's or today's date. [onStarted] runs at once; the region
 * is listed as soon as the offline manager has created it.
 */
fun confirmDownload(
    m: OfflineMapModel,
    estimate: OfflineEstimate?,
    sel: MutableState<MapSource>,
    detail: MutableState<OfflineDetail>,
    selectedName: MutableState<String>,
    onStarted: () -> Unit,
) {
    val source = sel.value
    /**
     * Without an estimate, the zooms come from a fresh one for the current map and detail.
     */
    val zooms = estimate ?: OfflineEstimate(m.shape, source, detail.value)
    /**
     * A blank or all-space typed name falls back to the model's name, then the track's, then
     * today's date.
     */
    val name = selectedName.value.trim().ifEmpty {
        m.name ?: m.track?.name ?: DateFmt.shortDate(System.currentTimeMillis(), true, ZoneId.systemDefault())
    }
    val context = L10n.getContext()
    /**
     * Each box becomes a closed ring, with the first corner repeated at the end as GeoJSON
     * requires, in longitude-latitude order.
     */
    val geometry = MultiPolygon.fromPolygons(m.shape.boxes.map { b ->
        val ring = listOf(LatLon(b.lo.latitude, b.lo.longitude), LatLon(b.lo.latitude, b.hi.longitude),
            LatLon(b.hi.latitude, b.hi.longitude), LatLon(b.hi.latitude, b.lo.longitude), LatLon(b.lo.latitude, b.lo.longitude))
        Polygon.fromLngLats(listOf(ring.map { Point.fromLngLat(it.longitude, it.latitude) }))
    })
    /**
     * The display density is passed as the region's pixel ratio.
     */
    val definition = OfflineGeometryRegionDefinition(source.styleUrl(), geometry, zooms.mapMinZoom, zooms.mapMaxZoom,
        context.resources.displayMetrics.density)
    /**
     * The name is kept in the region's metadata as a JSON object.
     */
    val metadata = JSONObject().put("name", name).toString().toByteArray()
    OfflineManager.getInstance(context).createOfflineRegion(definition, metadata, object : OfflineManager.CreateOfflineRegionCallback {
        override fun onCreate(offlineRegion: OfflineRegion) = OfflineMaps.add(offlineRegion, OfflineRegionInfo(name))

        // On error nothing is listed and nothing is reported.
        override fun onError(error: String) = Unit
    })
    /**
     * This runs right away, before the region exists; the listing comes later in onCreate.
     */
    onStarted()
}
