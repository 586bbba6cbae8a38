package com.braderio.trailog.photos

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.exifinterface.media.ExifInterface
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.design.DarkSheetWindow
import com.braderio.trailog.design.MSIcon
import com.braderio.trailog.design.Tok
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.displayName
import com.braderio.trailog.util.DateFmt
import com.braderio.trailog.util.altitude
import com.braderio.trailog.util.coordinate
import com.braderio.trailog.util.distance
import com.braderio.trailog.util.tripDuration
import com.itrailog.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The photos and videos of the tracks, in Compose form: the access sheet, the map's photo panel
// and strip, the media pages and the full-screen viewer, and the photo sections of the track and
// waypoint pages. The compiled bodies beside this file (PhotoViewsLambda*, the MapScreenLambda46
// and MapScreenLambda39 branches kept in ui/MapScreenLambdaBranches.kt, the photo panel body in
// ui/MapCardsBranches.kt) are their specification.

/** The photo store's revision, read so that the calling composable re-queries when it changes. */
@Composable
fun photoRevision(): Int = TrackPhotoStore.revision.collectAsState().value

/** The span of [track], from its start to its end (now while it is recorded). */
fun tripRange(track: Track): LongRange = track.startDate..(track.endDate ?: System.currentTimeMillis())

/** The media permissions asked for on this Android version. */
private fun mediaPermissions(): Array<String> {
    val sdk = Build.VERSION.SDK_INT
    // Android 14 adds the partial-selection permission, so access to only some chosen photos still
    // counts. From Android 10, ACCESS_MEDIA_LOCATION is asked because the location in a photo's
    // EXIF is withheld without it. Below 13, the storage permission covers photos and videos
    // alike.
    return if (sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) arrayOf(
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
        Manifest.permission.ACCESS_MEDIA_LOCATION
    ) else if (sdk >= Build.VERSION_CODES.TIRAMISU) arrayOf(
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.ACCESS_MEDIA_LOCATION
    ) else if (sdk >= Build.VERSION_CODES.Q) arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_MEDIA_LOCATION
    ) else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
}

/**
 * The sheet that asks for access to the photos: what the app does with them, then "Allow access",
 * which asks for the media permissions. Once they were denied the system asks no more, so the
 * button then leads to the app's settings page, where access is given. The answer is kept (so a
 * denial is known) and every photo view re-queries.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhotoAccessSheet(onDismiss: () -> Unit) {
    val context = LocalContext.current
    // The result map is never read. Whatever was answered, the question is recorded, the store
    // rechecks access and the sheet closes.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        // This flag lets a later denial be told apart from never having been asked.
        context.getSharedPreferences("photos", Context.MODE_PRIVATE).edit().putBoolean("asked", true).apply()
        // Bumps the store's revision, so every view that reads photoRevision re-queries.
        TrackPhotoStore.changed()
        onDismiss()
    }
    // Taken from the store's current access, not from the launcher's answer.
    val denied = TrackPhotoStore.access == TrackPhotoStore.Access.DENIED
    ModalBottomSheet(onDismissRequest = onDismiss,
                     sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
                     containerColor = Tok.background, contentColor = Tok.textPrimary,
                     dragHandle = { BottomSheetDefaults.DragHandle() }) {
        DarkSheetWindow()
        // Scrollable, so the points and the buttons stay reachable on short screens or with large
        // fonts.
        Column(Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 24.dp).padding(bottom = 24.dp).navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(24.dp)) {
            Column(Modifier.fillMaxWidth(), Arrangement.spacedBy(12.dp), Alignment.CenterHorizontally) {
                Box(Modifier.size(64.dp).clip(RoundedCornerShape(18.dp)).background(Tok.surfaceRaised), Alignment.Center) {
                    MSIcon("photo_library", size = 34f, filled = true, tint = Tok.accent)
                }
                Text(stringResource(R.string.photo_sheet_title), color = Tok.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Text(stringResource(R.string.photo_sheet_message), color = Tok.textSecondary, fontSize = 15.sp, textAlign = TextAlign.Center)
            }
            Point("schedule", stringResource(R.string.photo_sheet_point_time_title), stringResource(R.string.photo_sheet_point_time_body))
            Point("lock", stringResource(R.string.photo_sheet_point_local_title), stringResource(R.string.photo_sheet_point_local_body))
            Point("location_on", stringResource(R.string.photo_sheet_point_perm_title), stringResource(R.string.photo_sheet_point_perm_body))
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Box(
                    Modifier.fillMaxWidth().height(50.dp).clip(RoundedCornerShape(12.dp)).background(Tok.accent).clickable {
                        // Once denied, the system shows no permission prompt any more, so only the
                        // settings page can grant access.
                        if (denied) openAppSettings(context) else launcher.launch(mediaPermissions())
                    },
                    Alignment.Center,
                ) {
                    Text(stringResource(if (denied) R.string.action_go_to_settings else R.string.photo_allow_access),
                        color = Tok.onAccent, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                }
                TextButton(onDismiss, Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.action_not_now), color = Tok.textPrimary, fontSize = 15.sp)
                }
            }
        }
    }
}

private fun openAppSettings(context: Context) {
    // A package: URI opens this app's own details page, where permissions are granted by hand.
    context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${context.packageName}")))
}

/** One point of the access sheet: an icon, a title and a line under it. */
@Composable
fun Point(icon: String, title: String, body: String) {
    Row(horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.Top) {
        MSIcon(icon, size = 24f, tint = Tok.accent)
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(title, color = Tok.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Text(body, color = Tok.textSecondary, fontSize = 14.sp)
        }
    }
}

/**
 * The map's panel of the selected photo of a track ([title]): the photo or video large (a tap
 * opens the viewer, [onOpen]; a swipe selects the next one), the strip of all the track's
 * [photos], and "Make waypoint". It is [height] dp tall above the [inset] dp of the navigation
 * bar; dragging it down closes it ([onClose]).
 */
@Composable
fun PhotoPanel(
    title: String,
    photos: List<TrackPhoto>,
    selectedId: Long,
    height: Float,
    inset: Float,
    onSelect: (TrackPhoto) -> Unit,
    onOpen: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    onMakeWaypoint: (TrackPhoto) -> Unit,
) {
    // A selected id that is not in the list falls back to the first page instead of -1.
    val index = photos.indexOfFirst { it.id == selectedId }.coerceAtLeast(0)
    // The page count is read from photos.size each time, so a changed list resizes the pager.
    val pager = rememberPagerState(index) { photos.size }
    // A photo selected elsewhere (pin, strip) brings its page; a page swiped to selects its photo.
    LaunchedEffect(index) { if (pager.currentPage != index) pager.scrollToPage(index) }
    // Keyed on the list and the selection, so it restarts and compares against the current ones.
    LaunchedEffect(pager, photos, selectedId) { PhotoPanelEffect.selectionEffect(pager, photos, onSelect, selectedId) }
    // The pointer handler and background come before the inset padding, so both also cover the
    // area behind the navigation bar.
    Column(
        modifier.fillMaxWidth().height(height.dp)
            .background(Tok.background, RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
            .pointerInput(onClose, PhotoPanelPointerHandler(onClose))
            .padding(bottom = inset.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 8.dp, top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(title, color = Tok.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                Text("${index + 1} / ${photos.size}", color = Tok.textSecondary, fontSize = 13.sp)
            }
            IconAction("close", stringResource(R.string.action_close), onClose)
        }
        // Pages here use owner "panel": a video plays in the panel only while the panel holds
        // playback.
        HorizontalPager(pager, Modifier.weight(1f).fillMaxWidth()) { page ->
            MediaPage(photos[page], page == pager.currentPage, "panel", onOpen)
        }
        PhotoStrip(photos, selectedId, onSelect)
        // With an empty list there is no photo and so no "Make waypoint" button.
        photos.getOrNull(index)?.let { photo ->
            TextButton({ onMakeWaypoint(photo) }, Modifier.padding(horizontal = 8.dp)) {
                MSIcon("add_location_alt", size = 20f, tint = Tok.accent)
                Text(stringResource(R.string.card_make_waypoint), Modifier.padding(start = 6.dp), color = Tok.accent,
                    fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/** A round icon button named [description]. */
@Composable
private fun IconAction(icon: String, description: String, onClick: () -> Unit) {
    // The description gives this icon-only button a label for accessibility services.
    Box(
        Modifier.size(40.dp).clip(CircleShape).clickable(onClick = onClick).semantics { contentDescription = description },
        Alignment.Center,
    ) { MSIcon(icon, size = 22f, tint = Tok.textPrimary) }
}

/** The row of a track's photos under the panel: the selected one outlined, a tap selects another. */
@Composable
fun PhotoStrip(photos: List<TrackPhoto>, selectedId: Long, onSelect: (TrackPhoto) -> Unit) {
    val list = rememberLazyListState()
    // -1 when the selection is not in the strip; the strip then stays where it is.
    val index = photos.indexOfFirst { it.id == selectedId }
    LaunchedEffect(index) { if (index >= 0) list.animateScrollToItem(index) }
    // Rebuilt only when the list, the selection or the callback changes.
    val strip = remember(photos, selectedId, onSelect) { PhotoStripItem(photos, selectedId, onSelect) }
    LazyRow(state = list, contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // Keyed by photo id, so each thumbnail keeps its state when the list shifts. Ids must be
        // unique, because the list rejects duplicate keys.
        items(photos.size, key = { photos[it].id }, contentType = PhotoStripItems(photos)) { strip(it) }
    }
}

/**
 * One page of a pager: the photo, fitted to the page, or the video (played only while it is the
 * [selected] page of the view that owns playback, [ownerId]), with its date over it. A tap calls
 * [onTap]; a double tap zooms a photo.
 */
@Composable
fun MediaPage(photo: TrackPhoto, selected: Boolean, ownerId: String, onTap: (() -> Unit)? = null) {
    // Pages ask for 2048 and thumbnails for 256. Until a bitmap is loaded, the stored size or 4:3
    // gives the ratio.
    val bitmap = rememberPhotoBitmap(photo, 2048)
    BoxWithConstraints(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Without a loaded bitmap the stored size gives the ratio, else 4:3.
        val ratio = if (bitmap != null) bitmap.width.toFloat() / bitmap.height
            else if (photo.width > 0 && photo.height > 0) photo.width.toFloat() / photo.height else 4f / 3f
        // wide means the page is wider than the media, so height limits it. On a 400×300 dp page,
        // ratio 1.0 gives a 300×300 box and ratio 2.0 gives 400×200.
        val wide = maxWidth / maxHeight > ratio
        val size = Modifier.size(if (wide) maxHeight * ratio else maxWidth, if (wide) maxHeight else maxWidth / ratio)
        val video = photo.videoDuration != null
        // A video plays only on the current page of the view that holds VideoPlayback. Every other
        // video shows its still with a play mark.
        if (video && selected && VideoPlayback.owner == ownerId) {
            VideoPage(photo, size)
        } else if (video) {
            // A video that cannot play here is only a tap target; with no onTap it takes no
            // clicks.
            Box(size.clickable(enabled = onTap != null) { onTap?.invoke() }) {
                if (bitmap != null) Image(bitmap.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
                MSIcon("play_circle", Modifier.align(Alignment.Center), 56f, tint = Tok.textPrimary)
            }
        } else {
            // A photo gets the whole page, not the fitted box: ZoomableImage fits the bitmap
            // itself and needs the page to pan in.
            ZoomableImage(bitmap, Modifier.fillMaxSize(), onTap)
        }
        // The date over the media: top right on videos (their play mark is centred), else bottom right.
        Box(size) {
            // Aligned within the fitted size, so the date sits on the media's corner, not on the
            // page's.
            Text(
                DateFmt.format("yMMMdjm", photo.date),
                Modifier.align(if (video) Alignment.TopEnd else Alignment.BottomEnd).padding(10.dp),
                style = TextStyle(color = Tok.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                    shadow = Shadow(Tok.background.copy(alpha = 0.6f), Offset(0f, 2f), 4f)),
            )
        }
    }
}

/**
 * A photo that pinches to zoom (1x to 5x) and pans while zoomed; a double tap toggles between the
 * fitted photo and 2.5x, a single tap calls [onTap].
 */
@Composable
fun ZoomableImage(bitmap: android.graphics.Bitmap?, modifier: Modifier, onTap: (() -> Unit)? = null) {
    val scale = remember { mutableFloatStateOf(1f) }
    // Held as Any? and cast back to Offset wherever it is read; only Offset values are ever
    // stored.
    val offset = remember { mutableStateOf<Any?>(Offset.Zero) }
    Box(
        modifier.clipToBounds()
            .pointerInput(onTap) {
                // Taps are detected apart from the pinch handler. Keyed on onTap, so a new
                // callback restarts detection. With no onTap, double taps still zoom.
                detectTapGestures(onTap = onTap?.let { { _: Offset -> it() } }, onDoubleTap = zoomTapHandler(scale, offset, 1))
            }
            .pointerInput(Unit, ZoomableImageHandler(scale, offset, 1)),
    ) {
        if (bitmap != null) {
            Image(
                bitmap.asImageBitmap(), null,
                Modifier.fillMaxSize().graphicsLayer {
                    // Scaling is about the layer's centre, its default pivot; the offset then
                    // moves the scaled photo.
                    scaleX = scale.floatValue
                    scaleY = scale.floatValue
                    (offset.value as Offset).let { translationX = it.x; translationY = it.y }
                },
                contentScale = ContentScale.Fit,
            )
        }
    }
}

/** The double tap of [ZoomableImage]: back to the fitted photo (and no pan) when zoomed, else 2.5x. */
internal fun zoomTapHandler(scale: MutableFloatState, offset: MutableState<Any?>, @Suppress("UNUSED_PARAMETER") id: Int): (Offset) -> Unit = {
    if (scale.floatValue > 1f) {
        // Clearing the pan too brings the photo back centred as well as fitted.
        scale.floatValue = 1f
        offset.value = Offset.Zero
    } else {
        // At 1x the offset is always zero, so this zooms about the centre.
        scale.floatValue = 2.5f
    }
}

/**
 * The pinch and pan of [ZoomableImage]: two fingers zoom (kept within 1x–5x) and move; one finger
 * moves the photo only while it is zoomed, so that an unzoomed page leaves the swipe to the pager.
 */
internal fun zoomGestureHandler(scale: MutableFloatState, offset: MutableState<Any?>, @Suppress("UNUSED_PARAMETER") id: Int): suspend AwaitPointerEventScope.() -> Unit = {
    awaitFirstDown(requireUnconsumed = false)
    do {
        val event = awaitPointerEvent()
        val pressed = event.changes.count { it.pressed }
        // Two fingers always get through, even at 1x, so a pinch can start from the fitted photo.
        if (pressed > 1 || scale.floatValue > 1f) {
            // Zoom multiplies and is clamped. 4x pinched by 1.5 stops at 5x, and pinching below 1
            // stays at 1x.
            scale.floatValue = (scale.floatValue * event.calculateZoom()).coerceIn(1f, 5f)
            // Back at 1x the pan is dropped, so a fitted photo is never left off-centre.
            offset.value = if (scale.floatValue > 1f) (offset.value as Offset) + event.calculatePan() else Offset.Zero
            // Consuming the moves keeps the pager from scrolling while a photo is pinched or
            // panned.
            event.changes.forEach { if (it.positionChanged()) it.consume() }
        }
    } while (event.changes.any { it.pressed })
}

/**
 * A square thumbnail of [photo], [size] wide with [corner] rounding; videos carry their length.
 */
@Composable
fun PhotoThumb(photo: TrackPhoto, size: Dp, corner: Dp = 8.dp, modifier: Modifier = Modifier) {
    val bitmap = rememberPhotoBitmap(photo, 256)
    Box(modifier.size(size).clip(RoundedCornerShape(corner)).background(Tok.surfaceRaised)) {
        // Crop fills the square and cuts off the long side.
        if (bitmap != null) Image(bitmap.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        photo.videoDuration?.let { VideoBadge(it, false, Modifier.align(Alignment.BottomStart).padding(3.dp)) }
    }
}

/**
 * The full-screen viewer of [request]'s photos and videos, opened at its index: the pages (a
 * double tap or pinch zooms), the facts of the current one (time, place, camera) and, when
 * [onMakeWaypoint] is given, "Make waypoint" for it. It takes video playback from the map's panel
 * while open.
 */
@Composable
fun PhotoViewer(
    request: PhotoViewerRequest,
    onDismiss: () -> Unit,
    title: String? = request.title,
    onMakeWaypoint: ((TrackPhoto) -> Unit)? = null,
) {
    val photos = request.photos
    // The start index is clamped into the list; with an empty list it is 0.
    val pager = rememberPagerState(request.index.coerceIn(0, (photos.size - 1).coerceAtLeast(0))) { photos.size }
    // Keyed on Unit, so playback is claimed once when the viewer opens, not on every page change.
    DisposableEffect(Unit) {
        VideoPlayback.owner = "viewer"
        PhotoViewerDisposeResult()
    }
    // Full width and drawn under the system bars; the column below pads itself clear of the status
    // and navigation bars.
    Dialog(onDismiss, DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)) {
        Column(Modifier.fillMaxSize().background(Color.Black).statusBarsPadding().navigationBarsPadding()) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                IconAction("close", stringResource(R.string.action_close), onDismiss)
                // With no title the text is empty but keeps its weight, so the counter stays at
                // the end.
                Text(title ?: "", Modifier.weight(1f).padding(horizontal = 8.dp), color = Tok.textPrimary, fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold, maxLines = 1)
                Text("${pager.currentPage + 1} / ${photos.size}", Modifier.padding(end = 8.dp), color = Tok.textSecondary, fontSize = 14.sp)
            }
            HorizontalPager(pager, Modifier.weight(1f).fillMaxWidth()) { page ->
                MediaPage(photos[page], page == pager.currentPage, "viewer")
            }
            // The facts and the button follow the current page, so they change as the user swipes.
            photos.getOrNull(pager.currentPage)?.let { photo ->
                PhotoFacts(photo, title ?: "", Modifier.fillMaxWidth().padding(16.dp))
                if (onMakeWaypoint != null) {
                    TextButton({ onMakeWaypoint(photo) }, Modifier.padding(horizontal = 8.dp)) {
                        MSIcon("add_location_alt", size = 20f, tint = Tok.accent)
                        Text(stringResource(R.string.card_make_waypoint), Modifier.padding(start = 6.dp), color = Tok.accent,
                            fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}

/**
 * The facts of [photo]: when it was taken (and how far into the track [title]), where (its
 * coordinates, whether its own GPS or its spot on the track, the distance along the track and the
 * altitude) and the camera that took it (from the file's EXIF).
 */
@Composable
fun PhotoFacts(photo: TrackPhoto, title: String, modifier: Modifier = Modifier) {
    // Collected, so a change of units or coordinate format redraws the facts at once.
    val units by AppServices.settings.units.collectAsState()
    val format by AppServices.settings.coordinateFormat.collectAsState()
    val context = LocalContext.current
    // Keyed on the photo's id, so a new photo restarts the EXIF read. The previous list stays
    // shown until the read finishes.
    val camera by produceState<List<String>>(emptyList(), photo.id) { value = cameraFacts(context, photo) }
    Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // A negative trackSeconds marks a photo with no place on the track; its elapsed time and
        // its distance are then left out.
        Fact("schedule", listOfNotNull(
            DateFmt.format("yMMMdjm", photo.date),
            if (photo.trackSeconds >= 0) "${tripDuration(photo.trackSeconds)} · $title" else null,
        ))
        // The pin icon marks a photo with its own position, the route icon one placed by its spot
        // on the track.
        Fact(if (photo.located) "location_on" else "route", listOfNotNull(
            "${coordinate(photo.coordinate.latitude, format, "N", "S")}  ${coordinate(photo.coordinate.longitude, format, "E", "W")}",
            if (photo.trackSeconds >= 0) distance(photo.distance, units).let { "${it.value} ${it.unit}" } else null,
            photo.altitude?.let { altitude(it, units).let { a -> "${a.value} ${a.unit}" } },
        ))
        // Empty for videos, for photos without camera EXIF, and while loading; then there is no
        // camera line.
        if (camera.isNotEmpty()) Fact("photo_camera", camera)
    }
}

/** One fact: an icon and its lines, the first one brighter. */
@Composable
fun Fact(icon: String, lines: List<String>) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
        MSIcon(icon, size = 20f, tint = Tok.textSecondary)
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            lines.forEachIndexed { i, line ->
                Text(line, color = if (i == 0) Tok.textPrimary else Tok.textSecondary, fontSize = if (i == 0) 15.sp else 13.sp)
            }
        }
    }
}

/** The camera (make and model) and exposure (aperture, time, ISO) of a photo's EXIF; none for videos. */
private suspend fun cameraFacts(context: Context, photo: TrackPhoto): List<String> = withContext(Dispatchers.IO) {
    // Only photos are read for EXIF.
    if (photo.videoDuration != null) return@withContext emptyList()
    // A failure to open or parse, or a null stream, gives no camera facts instead of an error.
    runCatching {
        context.contentResolver.openInputStream(photo.uri)?.use { stream ->
            val exif = ExifInterface(stream)
            val make = exif.getAttribute(ExifInterface.TAG_MAKE)?.trim()
            val model = exif.getAttribute(ExifInterface.TAG_MODEL)?.trim()
            // The make is left out when the model already begins with it. Make "Foo" with model
            // "Foo 7" gives "Foo 7"; with model "7" it gives "Foo 7".
            val name = when {
                model == null -> make
                make == null || model.startsWith(make, ignoreCase = true) -> model
                else -> "$make $model"
            }
            // A missing tag reads as 0.0, so only positive values show. An exposure of 0.004 s
            // gives "1/250 s" and 2.0 gives "2 s". format follows the default locale's decimal
            // separator.
            val exposure = listOfNotNull(
                exif.getAttributeDouble(ExifInterface.TAG_F_NUMBER, 0.0).takeIf { it > 0 }?.let { "f/%.1f".format(it) },
                exif.getAttributeDouble(ExifInterface.TAG_EXPOSURE_TIME, 0.0).takeIf { it > 0 }
                    ?.let { if (it < 1) "1/${Math.round(1 / it)} s" else "%.0f s".format(it) },
                exif.getAttribute(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY)?.let { "ISO $it" },
            ).joinToString(" · ").ifEmpty { null }
            // Either line may be missing; with neither, the list is empty.
            listOfNotNull(name, exposure)
        }
    }.getOrNull() ?: emptyList()
}

/**
 * A grid of [photos] under [title] (four cells a row; the last cell of a full grid tells how many
 * more there are); [empty] when there are none. A tap hands the cell's index to [onOpen].
 */
@Composable
fun PhotoGrid(title: String?, photos: List<TrackPhoto>, empty: String? = null, onOpen: (Int) -> Unit) {
    // At most eight cells: two rows of four.
    val shown = photos.take(8)
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        title?.let { Text(it, color = Tok.textSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold) }
        if (shown.isEmpty()) empty?.let { Text(it, color = Tok.textSecondary, fontSize = 14.sp) }
        shown.chunked(4).forEachIndexed { row, cells ->
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                for (col in 0 until 4) {
                    // The cell's position in photos, handed to onOpen; row 1, col 2 is 6.
                    val index = row * 4 + col
                    val photo = cells.getOrNull(col)
                    // A short last row is padded with spacers, so its cells keep the width of
                    // cells in a full row.
                    if (photo == null) Spacer(Modifier.weight(1f)) else BoxWithConstraints(
                        Modifier.weight(1f).aspectRatio(1f).clickable { onOpen(index) },
                    ) {
                        PhotoThumb(photo, maxWidth, 0.dp)
                        val remaining = photos.size - shown.size
                        // The "+n" overlay sits only on the last shown cell, and only when photos
                        // were cut off. Eleven photos show eight, with "+3" on the eighth.
                        if (index == shown.size - 1 && remaining > 0) {
                            Box(Modifier.fillMaxSize().background(Tok.background.copy(alpha = 0.55f)), Alignment.Center) {
                                Text("+$remaining", color = Tok.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                            }
                        }
                    }
                }
            }
        }
    }
}

/** The tile that stands for [count] more photos taken at other times; a tap shows them. */
@Composable
fun OthersTile(count: Int, onClick: () -> Unit) {
    Box(
        Modifier.size(52.dp).clip(RoundedCornerShape(10.dp)).background(Tok.surfaceRaised).clickable(onClick = onClick),
        Alignment.Center,
    ) {
        Text("+$count", color = Tok.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * The photo section of a track's page: the track's photos as a grid (a tap opens them in the
 * viewer, named after the track) and a button that adds a photo from the phone to the track
 * ([onAdd], e.g. `TrackPhotoStore.add(track, it)`). Nothing shows without access to the photos.
 */
@Composable
fun TrackPhotosSection(track: Track, onAdd: (Uri) -> Unit) {
    // Read only for its effect: a store change recomposes this section.
    photoRevision()
    // Without read access the whole section, the add button included, is left out.
    if (!TrackPhotoStore.canRead) return
    // A null answer from the store is treated as no photos.
    val photos = TrackPhotoStore.photos(track) ?: emptyList()
    val viewer = remember { mutableStateOf<PhotoViewerRequest?>(null) }
    // The viewer is a dialog, so it opens over the page wherever this section sits.
    viewer.value?.let { PhotoViewer(it, { viewer.value = null }) }
    // A cancelled pick gives null, and nothing is added.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri -> uri?.let(onAdd) }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.settings_photos), Modifier.weight(1f), color = Tok.textSecondary, fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold)
            IconAction("add_photo_alternate", stringResource(R.string.settings_photos)) {
                picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo))
            }
        }
        if (photos.isNotEmpty()) {
            // The viewer gets the whole list, not just the eight in the grid, so it can page past
            // them.
            PhotoGrid(null, photos) { viewer.value = PhotoViewerRequest(it, track.displayName, photos) }
        }
    }
}

/**
 * The photo section of a waypoint's page: the photos taken within a kilometre of [coordinate],
 * those taken during the trip ([timeRange], e.g. `tripRange(track)`) first, then, behind a tile,
 * the ones taken there at other times, drawn fainter. Nothing shows without access or photos.
 */
@Composable
fun WaypointPhotosSection(coordinate: LatLon, timeRange: LongRange?) {
    photoRevision()
    // A null answer and an empty one both leave the section out.
    val nearby = TrackPhotoStore.near(coordinate) ?: return
    if (nearby.isEmpty()) return
    val viewer = remember { mutableStateOf<PhotoViewerRequest?>(null) }
    viewer.value?.let { PhotoViewer(it, { viewer.value = null }) }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.settings_photos), color = Tok.textSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        NearbyPhotoStrip(nearby, timeRange, viewer)
    }
}

/**
 * The strip of nearby photos: those taken during [timeRange] (oldest first), then the others
 * (newest first) once the tile that counts them is tapped; at most 30 of each. With no range all
 * are in the first part. A tap opens its part in the viewer.
 */
@Composable
fun NearbyPhotoStrip(nearby: List<TrackPhoto>, timeRange: LongRange?, viewer: MutableState<PhotoViewerRequest?>) {
    // Recomputed only when the photos or the range change, not when the others are expanded.
    val split = remember(nearby, timeRange) {
        // Without a range every photo counts as taken during the trip, and no tile appears.
        if (timeRange == null) nearby to emptyList()
        else nearby.partition { it.date in timeRange }.let { (during, others) ->
            during.sortedBy { it.date } to others.sortedByDescending { it.date }
        }
    }
    // Keyed on split, so a new set of photos folds the others back behind the tile.
    var expanded by remember(split) { mutableStateOf(false) }
    // Only 30 of each part are shown, but the viewer opens on the whole part and can page past
    // them. i indexes the whole part too, since first is its prefix.
    val first = split.first.take(30)
    val others = split.second.take(30)
    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // The "t" and "o" prefixes keep the two parts' keys apart within one row.
        itemsIndexed(first, key = { _, p -> "t${p.id}" }) { i, p ->
            PhotoThumb(p, 52.dp, 10.dp, Modifier.clickable { viewer.value = PhotoViewerRequest(i, null, split.first) })
        }
        if (split.second.isNotEmpty()) {
            if (expanded) {
                itemsIndexed(others, key = { _, p -> "o${p.id}" }) { i, p ->
                    PhotoThumb(p, 52.dp, 10.dp, Modifier.graphicsLayer(ReducedAlphaLayer)
                        .clickable { viewer.value = PhotoViewerRequest(i, null, split.second) })
                }
            } else {
                // The tile counts all the others, though at most 30 of them show once it is
                // tapped.
                item { OthersTile(split.second.size) { expanded = true } }
            }
        }
    }
}
