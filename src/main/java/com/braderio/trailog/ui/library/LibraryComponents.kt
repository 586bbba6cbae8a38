/*
 * Builds the library's list pieces: an icon button, a search box, rows for saved tracks, the live
 * recording and waypoints, an empty-list placeholder, and track thumbnails. Saved-track rows take
 * their outline from TrackShapeCache or loadTrackCoords, then render a map snapshot with
 * loadTrackSnapshot. The live row renders through loadLiveTrackSnapshot from the recorder's line
 * instead. Both thumbnail paths hand their bitmap to the private Thumbnail, which shows a blank
 * rounded tile until a bitmap arrives. The live row reads the recorder's lineVersion so that new
 * points recompose it, but it restarts its snapshot effect only when the 20-point bucket, the
 * track id or the coords value changes.
 */
package com.braderio.trailog.ui.library

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.design.MSIcon
import com.braderio.trailog.design.Tok
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.model.displayName
import com.braderio.trailog.recording.TrackRecorder
import com.braderio.trailog.util.DateFmt
import com.braderio.trailog.util.UnitSystem
import com.braderio.trailog.util.distance
import com.braderio.trailog.util.tripDuration

/** A point of a track's outline, as the thumbnails draw it. */
typealias Position = LatLon

/** A Material Symbols glyph as a button; [contentDescription] names it for accessibility. */
@Composable
fun IconButton(icon: String, contentDescription: String, tint: Color = Tok.textPrimary, onClick: () -> Unit) {
    // The qualified name reaches Material's IconButton, since an unqualified call here would
    // resolve to this function itself. The description is set through semantics because Material's
    // button takes no content description parameter.
    androidx.compose.material3.IconButton(onClick = onClick, modifier = Modifier.semantics { this.contentDescription = contentDescription }) {
        MSIcon(icon, size = 22.dp, tint = tint)
    }
}

/** The library's search box: a single line with a search glyph and [hint] while empty. */
@Composable
fun SearchField(value: String, onValueChange: (String) -> Unit, hint: String, modifier: Modifier = Modifier) {
    Row(
        modifier.fillMaxWidth().background(Tok.surface, RoundedCornerShape(10.dp)).padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MSIcon("search", size = 18.dp, tint = Tok.textSecondary)
        Spacer(Modifier.width(8.dp))
        Box(Modifier.weight(1f)) {
            // The hint sits under the field in the same Box and shows only while the value is
            // empty, so it vanishes with the first typed character.
            if (value.isEmpty()) Text(hint, color = Tok.textSecondary, fontSize = 15.sp)
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                singleLine = true,
                textStyle = TextStyle(color = Tok.textPrimary, fontSize = 15.sp),
                cursorBrush = SolidColor(Tok.accent),
                modifier = Modifier.fillMaxWidth().semantics { contentDescription = hint },
            )
        }
        // The clear button appears only when there is text. It sends an empty string back through
        // onValueChange instead of holding state of its own, and it reuses hint as its
        // accessibility description.
        if (value.isNotEmpty()) IconButton("close", hint, Tok.textSecondary) { onValueChange("") }
    }
}

/** A saved track: its outline, name, start date, distance and duration, and an optional [trailingBadge]. */
@Composable
fun TrackRow(track: Track, units: UnitSystem, trailingBadge: String? = null) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        // The thumbnail is keyed on pointCount as well as the id, so a track whose point count
        // changed does not reuse an outline cached for the old count.
        TrackThumbnail(track.id, track.pointCount, Tok.trackSaved)
        Spacer(Modifier.width(16.dp))
        Column(Modifier.weight(1f)) {
            Text(track.displayName, color = Tok.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            val d = distance(track.distance, units)
            // The span is in seconds, taken from the millisecond dates. A track with no endDate
            // counts as zero. For example, a start of 1,000,000 and an end of 4,600,000 give 3,600
            // s.
            val span = ((track.endDate ?: track.startDate) - track.startDate) / 1000.0
            Text(
                "${DateFmt.shortDate(track.startDate, true, track.zone)} · ${d.value} ${d.unit} · ${tripDuration(span)}",
                color = Tok.textSecondary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
        }
        // The badge, such as the days left that RecentlyDeletedList passes, sits after the text
        // column, which takes the width left over through weight(1f).
        if (trailingBadge != null) Text(trailingBadge, color = Tok.textSecondary, fontSize = 12.sp)
    }
}

/** The recording in progress: its live outline, name and distance so far; a tap shows it on the map. */
@Composable
fun LiveTrackRow(track: Track, recorder: TrackRecorder, units: UnitSystem, onClick: () -> Unit) {
    // Read so that each new point recomposes the row.
    recorder.lineVersion.collectAsState().value
    // Integer division forms the bucket: 0–19 points give 0 and 20–39 give 1, so a point count
    // alone moves the thumbnail's effect key only once every 20 points.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A new outline every 20 points (the bucket), not on every fix.
        LiveTrackThumbnail(track.id, recorder.line.coords.size / 20, recorder.line.coords)
        Spacer(Modifier.width(16.dp))
        Column(Modifier.weight(1f)) {
            Text(track.displayName, color = Tok.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            val d = distance(track.distance, units)
            // The distance is drawn in the recorded-track colour, unlike TrackRow's grey summary
            // line.
            Text("${d.value} ${d.unit}", color = Tok.trackRecorded, fontSize = 13.sp)
        }
    }
}

/** A waypoint: its glyph, [title] and [subtitle] (distance and bearing, or its time). */
@Composable
fun WaypointRow(waypoint: Waypoint, title: String, subtitle: String) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        // A waypoint without its own symbol falls back to the location_on glyph.
        MSIcon(waypoint.symbol ?: "location_on", size = 26.dp, tint = Tok.waypoint)
        Spacer(Modifier.width(16.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = Tok.textPrimary, fontSize = 16.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // An empty subtitle drops the second line, leaving the title alone in the row.
            if (subtitle.isNotEmpty()) Text(subtitle, color = Tok.textSecondary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** Shown in place of an empty list. */
@Composable
fun EmptyState(icon: String, title: String, hint: String) {
    // RecentlyDeletedList places this as its only item when the trash is empty. It is padded 32 dp
    // and centred horizontally.
    Column(Modifier.fillMaxWidth().padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        MSIcon(icon, size = 40.dp, tint = Tok.textSecondary)
        Text(title, color = Tok.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        Text(hint, color = Tok.textSecondary, fontSize = 14.sp)
    }
}

/** A saved track's outline drawn on the map, loaded once and kept in [TrackShapeCache]. */
@Composable
fun TrackThumbnail(trackId: Long, pointCount: Int, color: Color) {
    val context = LocalContext.current
    val density = LocalDensity.current.density
    @Suppress("UNCHECKED_CAST")
    val cached = (TrackShapeCache.cache[trackId] as Pair<Int, List<Position>>?)?.takeIf { it.first == pointCount }?.second
    // This is keyed on trackId and pointCount, so a change to either reruns loadTrackCoords. The
    // state starts from the cached outline when there is one.
    val coords = produceState(cached ?: emptyList(), trackId, pointCount) { loadTrackCoords(trackId, pointCount) }
    // The map source is read once, on first composition, and is held in this state for the
    // snapshot loader.
    val sourceState = remember { mutableStateOf(AppServices.settings.mapSource.value) }
    // This is also keyed on coords.value, so the snapshot is drawn again once a new outline
    // arrives. Until then the bitmap stays null and Thumbnail shows the blank tile.
    val bitmap = produceState<Bitmap?>(null, trackId, pointCount, coords.value) {
        // The bitmap's pixel size comes from the 96 × 72 dp tile: at density 2.75 that is 264 ×
        // 198.
        loadTrackSnapshot(context, trackId, pointCount, (96 * density).toInt(), (72 * density).toInt(), color.toArgb(),
            Tok.markerStart.toArgb(), Tok.markerFinish.toArgb(), density, coords as androidx.compose.runtime.MutableState<List<Position>>, sourceState)
    }
    Thumbnail(bitmap.value)
}

/** The recording's outline, redrawn when its [bucket] of points changes. */
@Composable
fun LiveTrackThumbnail(trackId: Long, bucket: Int, coords: List<Position>) {
    val context = LocalContext.current
    val density = LocalDensity.current.density
    val sourceState = remember { mutableStateOf(AppServices.settings.mapSource.value) }
    val snapshot = remember { mutableStateOf<Bitmap?>(null) }
    // The effect restarts whenever trackId, the bucket or the coords value changes. The snapshot
    // state is handed to the loader for its result, and Thumbnail shows whatever that state holds.
    LaunchedEffect(trackId, bucket, coords) {
        loadLiveTrackSnapshot(bucket, AppServices.recorder, context, trackId, (96 * density).toInt(), (72 * density).toInt(),
            Tok.trackRecorded.toArgb(), Tok.markerStart.toArgb(), Tok.markerFinish.toArgb(), density, sourceState, snapshot)
    }
    Thumbnail(snapshot.value)
}

/**
 * Clips to 8 dp corners and fills with the raised surface colour, so a null bitmap still leaves a
 * 96 × 72 dp tile. A present bitmap is cropped to fill that tile.
 */
@Composable
private fun Thumbnail(bitmap: Bitmap?) {
    val shape = RoundedCornerShape(8.dp)
    Box(Modifier.size(96.dp, 72.dp).clip(shape).background(Tok.surfaceRaised, shape)) {
        if (bitmap != null) Image(bitmap.asImageBitmap(), null, Modifier.size(96.dp, 72.dp), contentScale = ContentScale.Crop)
    }
}
