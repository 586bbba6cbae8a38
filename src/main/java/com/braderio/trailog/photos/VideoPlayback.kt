package com.braderio.trailog.photos

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.media.MediaCodecList
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaPlayer
import android.widget.VideoView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.braderio.trailog.design.MSIcon
import com.braderio.trailog.design.Tok
import com.braderio.trailog.ui.MapScreenLambda5
import com.itrailog.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Which media view may play a video: "panel" (the map's photo panel) or "viewer" (the full-screen
 * viewer, which takes it while open). Only the selected page of the owner plays.
 */
object VideoPlayback {
    var owner: String? by mutableStateOf("panel")
}

/** Whether the device has a decoder for the photo's video track; cached per photo. */
fun videoPlayable(context: Context, photo: TrackPhoto): suspend CoroutineScope.() -> Boolean = {
    val cache = VideoSupport.cache
    synchronized(cache) {
        // The lock makes concurrent callers wait, so each photo is probed at most once.
        cache.getOrPut(photo.id) {
            // Any failure counts as playable, and that result is cached as well.
            runCatching {
                val extractor = MediaExtractor()
                try {
                    extractor.setDataSource(context, photo.uri, null)
                    val format = (0 until extractor.trackCount)
                        .map { extractor.getTrackFormat(it) }
                        .firstOrNull { it.getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true }
                    // A file with no video track is treated as playable.
                    if (format == null) {
                        true
                    } else {
                        val probe = MediaFormat.createVideoFormat(
                            format.getString(MediaFormat.KEY_MIME)!!,
                            format.getInteger(MediaFormat.KEY_WIDTH),
                            format.getInteger(MediaFormat.KEY_HEIGHT),
                        )
                        MediaCodecList(MediaCodecList.REGULAR_CODECS).findDecoderForFormat(probe) != null
                    }
                } finally {
                    // Always released, even when reading the source or format throws.
                    extractor.release()
                }
            }.getOrDefault(true)
        }
    }
}

/**
 * A video page: plays [photo] in place when the device can decode it, otherwise offers it to
 * another app.
 */
@Composable
fun VideoPage(photo: TrackPhoto, modifier: Modifier) {
    val context = LocalContext.current
    var failed by remember(photo.id) { mutableStateOf(false) }
    val playable by produceState<Boolean?>(null, photo.id) {
        value = withContext(Dispatchers.IO) { videoPlayable(context, photo)(this) }
    }
    when {
        playable == null -> Box(modifier.background(Tok.background))
        playable == false || failed -> VideoUnplayable(photo, modifier)
        else -> VideoPlayer(photo, modifier) { failed = true }
    }
}

/** The platform video view playing [photo] from the start; a playback error calls [onError]. */
@Composable
fun VideoPlayer(photo: TrackPhoto, modifier: Modifier, onError: () -> Unit) {
    @Suppress("UNCHECKED_CAST")
    val playing = remember(photo.id) { mutableStateOf<Any?>(true) }
    val view = remember(photo.id) { mutableStateOf<Any?>(null) }
    Box(modifier, contentAlignment = Alignment.Center) {
        AndroidView(
            factory = { context -> MapScreenLambda5(photo, playing, onError, view)(context) as VideoView },
            modifier = Modifier.fillMaxSize(),
            onRelease = { it.stopPlayback() },
        )
        photo.videoDuration?.let { VideoBadge(it, playing.value == true, Modifier.align(Alignment.BottomStart).padding(10.dp)) }
    }
}

/** A video this device cannot play: its frame, and a button that hands it to another app. */
@Composable
fun VideoUnplayable(photo: TrackPhoto, modifier: Modifier) {
    val context = LocalContext.current
    val bitmap = rememberPhotoBitmap(photo, 512)
    Box(modifier.background(Tok.background), contentAlignment = Alignment.Center) {
        if (bitmap != null) Image(bitmap.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
            MSIcon("play_disabled", size = 40f, tint = Tok.textPrimary)
            TextButton({ openElsewhere(context, photo) }, Modifier.background(Tok.background.copy(alpha = 0.6f), RoundedCornerShape(12.dp))) {
                Text(stringResource(R.string.video_open_in_other_app), color = Tok.accent, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

private fun openElsewhere(context: Context, photo: TrackPhoto) {
    val intent = Intent(Intent.ACTION_VIEW).setDataAndType(photo.uri, "video/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    try { context.startActivity(intent) } catch (_: ActivityNotFoundException) {}
}

/** A video's length (m:ss) with a play mark, or a pause mark while [active]. */
@Composable
fun VideoBadge(duration: Double, active: Boolean, modifier: Modifier = Modifier) {
    val seconds = duration.toLong()
    Row(
        modifier.background(Tok.background.copy(alpha = 0.6f), RoundedCornerShape(6.dp)).padding(horizontal = 5.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        MSIcon(if (active) "pause" else "play_arrow", size = 12f, filled = true, tint = Tok.textPrimary)
        Text("%d:%02d".format(seconds / 60, seconds % 60), color = Tok.textPrimary, fontSize = 11.sp, fontWeight = FontWeight.Medium)
    }
}

/** Starts the video view once it is prepared. */
class PhotoViewsLambda58(private val view: VideoView) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(player: MediaPlayer?) { view.start() }
}

/** At the end the video goes back to its first frame and no longer counts as playing. */
class PhotoViewsLambda59(private val view: VideoView, private val playing: androidx.compose.runtime.MutableState<Any?>) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer?) {
        view.seekTo(0)
        playing.value = false
    }
}
