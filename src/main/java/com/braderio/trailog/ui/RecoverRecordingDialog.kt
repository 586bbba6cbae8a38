/*
 * Shows a full-screen dialog that offers an unfinished recording back to the user, and supplies a
 * coroutine block that resumes such a recording. RecoverRecordingDialog lays out a title, a
 * message, a RecoveryCard for the track and three Action rows, each calling one of the caller's
 * callbacks. RecoveryCard starts loadTrackPreview from a LaunchedEffect. loadTrackPreview reads
 * the points on the IO dispatcher and maps them to coordinates on the Default dispatcher. It then
 * writes the last fix time, the point count, the snapshot bitmap and a loaded flag into states the
 * card remembers, and those writes recompose the card. resumeOrphanedRecording stands apart: it
 * returns a block, run in a caller's coroutine scope, that reattaches and resumes the recorder's
 * orphaned track.
 */
package com.braderio.trailog.ui

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.data.TrackPoint
import com.braderio.trailog.design.MSIcon
import com.braderio.trailog.design.Tok
import com.braderio.trailog.design.panelColor
import com.braderio.trailog.map.MapSource
import com.braderio.trailog.map.TrackSnapshots
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Track
import com.braderio.trailog.recording.TrackRecorder
import com.braderio.trailog.util.DateFmt
import com.itrailog.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reads the track's points off the main thread and renders its map snapshot for the recovery card. */
private suspend fun loadTrackPreview(context: Context, track: Track, w: Int, h: Int, density: Float, lastFix: MutableState<Long?>, pointCount: MutableState<Int?>, source: State<MapSource>, map: MutableState<Bitmap?>, loaded: MutableState<Boolean>) {
    // After each withContext block the function resumes in the LaunchedEffect's context, so all
    // the state writes below happen there.
    val trackPts = withContext(Dispatchers.IO) { readTrackPoints(track) }
    // lastOrNull gives null for a track with no points, so no time is shown then, while the count
    // is still set, to 0.
    lastFix.value = trackPts.lastOrNull()?.time
    pointCount.value = trackPts.size
    val coords = withContext(Dispatchers.Default) { coordsOf(trackPts) }
    val lineColor = Tok.trackRecorded.toArgb(); val startColor = Tok.signalGood.toArgb()
    val endColor = Tok.trackRecorded.toArgb()
    // The snapshot is requested at the box's pixel size and density, with the point count passed
    // next to the id. A null result leaves map empty.
    map.value = TrackSnapshots.load(context, track.id, trackPts.size, coords, source.value, w, h, lineColor, startColor, endColor, density)
    // loaded is set only after the snapshot call returns, so the spinner stays up until then, even
    // when no bitmap comes back.
    loaded.value = true
}

/** Resumes a recording that was left unfinished. */
fun resumeOrphanedRecording(
    recorder: TrackRecorder,
    resumedTrack: MutableState<Track?>,
): suspend CoroutineScope.() -> Unit = {
    if (!recorder.isActive) {
        // Only an idle recorder is given its orphaned track. When there is none, nothing happens
        // and resumedTrack keeps its value.
        val track = recorder.orphanedTrack()
        if (track != null) {
            // isActive is checked again after orphanedTrack() returns, and attach is skipped if
            // the recorder is active by then. resume() and the state write still run in that case.
            if (!recorder.isActive) {
                recorder.attach(track, true)
            }
            recorder.resume()
            // resumedTrack is set only after resume() returns.
            resumedTrack.value = track
        }
    }
}

/** The stored points of [track]. */
private fun readTrackPoints(track: Track): List<TrackPoint> = AppServices.store.points(track.id)

/** The coordinates of [points], for the preview's line. */
private fun coordsOf(points: List<TrackPoint>): List<LatLon> = points.map { it.coordinate }

/**
 * Offers a recording the app's death cut off: the title and message, the track, and three
 * choices: continue recording ([onContinue]), save it as finished ([onSaveFinish]), discard it
 * ([onDiscard]). A scrim that swallows taps covers the screen; only a choice closes it.
 */
@Composable
fun RecoverRecordingDialog(track: Track, onContinue: () -> Unit, onSaveFinish: () -> Unit, onDiscard: () -> Unit) {
    // onDismissRequest does nothing, so back presses and outside taps leave the dialog up, and the
    // caller has to stop showing it from a callback. usePlatformDefaultWidth false lets the
    // content fill the whole window.
    Dialog(onDismissRequest = {}, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // The dialog window draws edge to edge, its status bar icons light over the dark scrim.
        val window = (LocalView.current.parent as? DialogWindowProvider)?.window
        // SideEffect runs after every successful composition, so the flags are applied again each
        // time. If the view's parent is not a DialogWindowProvider, window is null and nothing is
        // set.
        SideEffect {
            window?.let { w ->
                WindowCompat.setDecorFitsSystemWindows(w, false)
                WindowInsetsControllerCompat(w, w.decorView).isAppearanceLightStatusBars = false
            }
        }
        // The scrim's clickable has no indication and an empty handler, so taps on it do nothing
        // and show no ripple. imePadding keeps the centred card clear of the soft keyboard.
        Column(
            Modifier.fillMaxSize().background(Tok.background.copy(alpha = 0.45f))
                .clickable(remember { MutableInteractionSource() }, null) {}.imePadding(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The card is inset 28 dp at the sides and at most 440 dp wide; its own taps stay on it.
            val shape = RoundedCornerShape(32.dp)
            // Modifier order sets the size: the side padding lies outside the width cap, so a 400
            // dp window gives a 344 dp card. The two trailing paddings give 16 dp inside on three
            // sides and 24 dp at the top.
            Column(
                Modifier.padding(horizontal = 28.dp).widthIn(max = 440.dp).fillMaxWidth()
                    .clip(shape).background(panelColor(1f), shape)
                    .border(0.5.dp, Tok.textPrimary.copy(alpha = 0.12f), shape)
                    .clickable(remember { MutableInteractionSource() }, null) {}
                    .padding(16.dp).padding(top = 8.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                Column(Modifier.padding(horizontal = 8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(stringResource(R.string.orphan_title), color = Tok.textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Text(stringResource(R.string.orphan_message), color = Tok.textSecondary, fontSize = 15.sp, lineHeight = 20.sp)
                }
                RecoveryCard(track)
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Continue and save share a faint tint; discard alone has the danger colour.
                    val faint = Tok.textPrimary.copy(alpha = 0.12f)
                    // Each row calls its callback directly, and the dialog keeps no record of
                    // which choice was made.
                    Action("play_arrow", stringResource(R.string.record_continue), faint, Tok.textPrimary, onContinue)
                    Action("save", stringResource(R.string.orphan_save_finish), faint, Tok.textPrimary, onSaveFinish)
                    Action("delete", stringResource(R.string.action_discard), Tok.danger, Tok.textPrimary, onDiscard)
                }
            }
        }
    }
}

/**
 * The recording to recover: its map preview (a spinner while it loads, a route icon when there is
 * none), its name, the time of its last fix and its number of points.
 */
@Composable
private fun RecoveryCard(track: Track) {
    val context = LocalContext.current
    val density = LocalDensity.current.density
    // The map source is collected as state, so changing the setting recomposes the card and
    // restarts the preview effect.
    val source = AppServices.settings.mapSource.collectAsState()
    // These states are remembered without keys. After a change of track, the old values stay until
    // the new load overwrites them.
    val lastFix = remember { mutableStateOf<Long?>(null) }
    val pointCount = remember { mutableStateOf<Int?>(null) }
    val map = remember { mutableStateOf<Bitmap?>(null) }
    val loaded = remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(20.dp)
    Column(Modifier.fillMaxWidth().clip(shape).background(Tok.surfaceRaised, shape)) {
        BoxWithConstraints(Modifier.fillMaxWidth().height(140.dp), contentAlignment = Alignment.Center) {
            // constraints are in pixels, so w and h are the box's pixel size, for example a height
            // of 420 for 140 dp at density 3.
            val w = constraints.maxWidth
            val h = constraints.maxHeight
            // The preview is loaded again when the track, the box's size or the map source changes.
            LaunchedEffect(track.id, w, h, source.value) { loadTrackPreview(context, track, w, h, density, lastFix, pointCount, source, map, loaded) }
            val bitmap = map.value
            // A bitmap wins over the flag. loaded without a bitmap means the snapshot returned
            // none.
            when {
                // Crop fills the 140 dp box and trims whatever overflows when the bitmap's aspect
                // ratio differs.
                bitmap != null -> Image(bitmap.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                loaded.value -> MSIcon("route", size = 28f, tint = Tok.textSecondary)
                else -> CircularProgressIndicator(Modifier.size(24.dp), Tok.textSecondary, strokeWidth = 2.dp)
            }
        }
        Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(track.name, color = Tok.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // points stays null until the count is known, and listOfNotNull then drops it, as it
            // drops a missing fix time. With both missing, the text is empty.
            val points = pointCount.value?.let { "${stringResource(R.string.track_points)} $it" }
            // The fix time is formatted in the track's own zone rather than the device's.
            val details = listOfNotNull(lastFix.value?.let { DateFmt.format("MMMdjm", it, track.zone) }, points)
            // Two parts are joined with a middle dot between spaces, so the time comes first and
            // the points label follows.
            Text(details.joinToString(" \u00b7 "), color = Tok.textSecondary, fontSize = 13.sp, maxLines = 1)
        }
    }
}

/** A full-width choice: [icon] and [label] in [fgColor] on a [background] tint. */
@Composable
private fun Action(icon: String, label: String, background: Color, fgColor: Color, onClick: () -> Unit) {
    val shape = RoundedCornerShape(16.dp)
    // clip comes before background and clickable, so the tint and the ripple both stay inside the
    // rounded shape. The padding comes after clickable, so the padded area takes taps too.
    Row(
        Modifier.fillMaxWidth().clip(shape).background(background, shape).clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        MSIcon(icon, size = 22f, tint = fgColor)
        Text(label, color = fgColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}
