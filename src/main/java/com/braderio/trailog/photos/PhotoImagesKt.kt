package com.braderio.trailog.photos

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.LruCache
import android.util.Size
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.braderio.trailog.design.MSIcon
import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.MapController
import com.braderio.trailog.map.ScreenTransform
import com.braderio.trailog.ui.ClusterPins
import com.braderio.trailog.ui.MapControllerAction

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.math.roundToInt

internal val pointer = GenericShape { size, _ ->
    moveTo(0f, 0f)
    lineTo(size.width, 0f)
    // The triangle points down, its tip at the bottom centre of the given size.
    lineTo(size.width / 2f, size.height)
    close()
}

/**
 * The photos on the map as pins grouped by where they sit on screen (see [ClusterPins]): a tap on
 * a pin hands its photo to [onPhotoClick]; a waypoint flag drawn over the pins hands its id to
 * [onWaypointClick]. The pin of [selectedId] is shown larger.
 */
@Composable
fun PhotoPinsLayer(
    controller: MapController,
    photos: List<TrackPhoto>,
    selectedId: Long?,
    onPhotoClick: (TrackPhoto) -> Unit,
    onWaypointClick: (Long) -> Unit,
) {
    // Reading the camera version recomposes the layer whenever the camera moves
    @Suppress("UNUSED_VARIABLE") val cameraVersion = controller.cameraVersion
    val map = controller.map
    val transform = map?.let { ScreenTransform.of(it) }
    if (map == null || photos.isEmpty() || transform == null) {
        // With nothing to place, the waypoint flags raised above the pins go back to the map.
        SideEffect(remember(controller) { MapControllerAction(controller, 1) })
        return
    }
    val density = LocalDensity.current
    BoxWithConstraints(Modifier.fillMaxSize()) {
        ClusterPins(density, photos, transform, onPhotoClick, controller, { onWaypointClick(it.id) }, selectedId)
    }
}

@Composable
internal fun Pin(
    cluster: PhotoCluster,
    explicitPreview: TrackPhoto?,
    pxPerDp: Float,
    onClick: () -> Unit,
) {
    // Without an explicit photo the pin shows the oldest member of the cluster.
    val preview = explicitPreview ?: cluster.members.minBy { it.date }
    // The extra 4dp covers the 2dp border padding on each side, so the photo area stays 60dp or
    // 44dp.
    val size = (if (explicitPreview != null) 60.dp else 44.dp) + 4.dp
    val border = if (explicitPreview != null) Tok.accent else Tok.textPrimary
    val bitmap = rememberPhotoBitmap(preview, 128)
    // The pin's tip sits on the cluster's screen position.
    val x = (cluster.x - size.value * pxPerDp / 2f).roundToInt()
    // Lifts the box by its height plus 8dp so the pointer tip, drawn just below it, lands on the
    // cluster's point. E.g. a 64dp selected box at density 2 sits 144px above cluster.y.
    val y = (cluster.y - (size.value + 8f) * pxPerDp).roundToInt()
    Box(
        Modifier
            .offset(PhotoPinIntOffsetLambda(x, y))
            .zIndex(if (explicitPreview != null) 1f else 0f)
    ) {
        Box(
            Modifier
                .size(size)
                .shadow(4.dp, RoundedCornerShape(10.dp))
                .clip(RoundedCornerShape(10.dp))
                .background(border)
                .padding(2.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(Tok.surfaceRaised)
                .clickable(onClick = onClick)
        ) {
            if (bitmap != null) {
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                )
            }
            // Videos get a play icon over the thumbnail.
            if (preview.videoDuration != null) {
                MSIcon(
                    name = "play_circle",
                    tint = Tok.textPrimary,
                    size = 22.dp,
                    modifier = Modifier.align(Alignment.Center),
                )
            }
        }

        Box(
            Modifier
                .offset((size / 2 - 7.dp).value.dp, (size - 1.dp).value.dp)
                .size(14.dp, 9.dp)
                .clip(pointer)
                .background(border)
        )

        // Count badge for clusters with more than one photo.
        if (cluster.members.size > 1) Box(
            Modifier
                .offset((size - 14.dp).value.dp, (-10).dp)
                .size(24.dp)
                .clip(CircleShape)
                .background(Tok.accent)
                .border(2.dp, Tok.textPrimary, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text(cluster.members.size.toString(),
                fontSize = if (cluster.members.size > 99) 9.sp else 12.sp,
                fontWeight = FontWeight.Bold, color = Tok.onAccent, maxLines = 1)
        }
    }
}

/**
 * Bitmap of [photo] for about [maxPx] pixels: the cached one right away if present,
 * otherwise loaded in the background.
 */
@Composable
internal fun rememberPhotoBitmap(photo: TrackPhoto, maxPx: Int): Bitmap? {
    val context = LocalContext.current
    // Keyed on the photo id and size, so a pin reused for a different photo re-reads the cache
    // instead of showing the old bitmap.
    val state = remember(photo.id, maxPx) {
        // Cache entries are stored per size bucket.
        val bucket = when {
            // Sizes round up to the next bucket; 128 is exactly what the pins request, and
            // anything over 512 shares the 2048 bucket.
            maxPx <= 128 -> 128
            maxPx <= 256 -> 256
            maxPx <= 512 -> 512
            else -> 2048
        }
        mutableStateOf(PhotoImages.cache[PhotoImages.key(photo, bucket)])
    }
    LaunchedEffect(photo.id, maxPx) {
        // The load is skipped when the cache already filled the state, so a cached bitmap is shown
        // on the first frame with no background work.
        if (state.value == null) state.value = PhotoImages.load(context, photo, maxPx)
    }
    return state.value
}

/** Photo thumbnails: a memory cache by photo and size bucket, and the loader that fills it. */
object PhotoImages {
    val cache = LruCache<String, Bitmap>(96)

    fun key(photo: TrackPhoto, bucket: Int) = "${photo.id}@$bucket"

    /** The photo (or a video's frame) scaled to about [maxPx], read off the main thread; null when unreadable. */
    suspend fun load(context: Context, photo: TrackPhoto, maxPx: Int): Bitmap? = withContext(Dispatchers.IO) {
        val bucket = if (maxPx <= 128) 128 else if (maxPx <= 256) 256 else if (maxPx <= 512) 512 else 2048
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                context.contentResolver.loadThumbnail(photo.uri, Size(bucket, bucket), null)
            } else {
                // Before Android 10 the image is decoded at the largest power-of-two step that
                // keeps its shorter side at the bucket size or more.
                var sample = 1
                while (minOf(photo.width, photo.height) / (sample * 2) >= bucket) sample *= 2
                context.contentResolver.openInputStream(photo.uri)?.use {
                    BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
                }
            }
        }.getOrNull()?.also { cache.put(key(photo, bucket), it) }
    }
}
