/*
 * Composables for the track detail screen. TrackDetail loads the track's points in the background
 * and turns them into a whole-track line and a per-day split. It drives a MapController so the map
 * shows either the whole track or one focused day, and it draws a header over the map.
 * TrackSummarySections sits below the map and shows stats, photos, distance, an elevation chart
 * and route places, reading units, waypoints and photos from shared services. Day focus is held in
 * TrackDetail and passed down as focusedDay with an onFocusDay callback, and it reaches
 * RouteTimeline through RoutePlacesSection. DetailSection, Metric and MiniStat are the layout
 * pieces the sections are built from.
 */
package com.braderio.trailog.ui.library

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.L10n
import com.braderio.trailog.design.MSIcon
import com.braderio.trailog.design.Tok
import com.braderio.trailog.design.Typeface
import com.braderio.trailog.geo.RoutePlaceFinder
import com.braderio.trailog.geo.TrackDay
import com.braderio.trailog.geo.TrackEnricher
import com.braderio.trailog.map.MapController
import com.braderio.trailog.map.TrailMapView
import com.braderio.trailog.ui.ElevationChart
import com.braderio.trailog.ui.loadPoints
import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.TrackLine
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.model.displayName
import com.braderio.trailog.photos.PhotoViewer
import com.braderio.trailog.photos.PhotoViewerRequest
import com.braderio.trailog.photos.TrackPhoto
import com.braderio.trailog.photos.TrackPhotoStore
import com.braderio.trailog.photos.TrackPhotosSection
import com.braderio.trailog.photos.photoRevision
import com.braderio.trailog.util.DateFmt
import com.braderio.trailog.util.Measure
import com.braderio.trailog.util.altitude
import com.braderio.trailog.util.distance
import com.braderio.trailog.util.tripDuration
import com.itrailog.app.R
import java.text.NumberFormat
import java.time.Instant
import java.time.ZoneId
import java.util.TimeZone
import kotlinx.coroutines.launch
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng

/**
 * Draws a small secondary-coloured caption above a full-width rounded surface box with 12 dp
 * padding, and places the caller's content inside that box.
 */
@Composable
fun DetailSection(title: String, content: @Composable () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            title,
            color = Tok.textSecondary,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(start = 4.dp),
        )
        Box(
            Modifier
                .fillMaxWidth()
                .background(Tok.surface, RoundedCornerShape(12.dp))
                .padding(12.dp),
        ) {
            content()
        }
    }
}

/**
 * Shows a label above a single-line value with its unit, aligned on the bottom edge. The unit Text
 * is skipped when the unit string is empty, so a unitless measure leaves no trailing gap. The
 * caller supplies the modifier, for example a Row weight.
 */
@Composable
fun Metric(label: String, measure: Measure, modifier: Modifier) {
    Column(verticalArrangement = Arrangement.spacedBy(2.dp), modifier = modifier) {
        Text(label, color = Tok.textSecondary, fontSize = 12.sp)
        Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(
                measure.value,
                color = Tok.textPrimary,
                maxLines = 1,
                style = Typeface.numeral(20f).copy(fontWeight = FontWeight.Medium)
            )
            if (measure.unit.isNotEmpty()) {
                Text(
                    measure.unit,
                    color = Tok.textSecondary,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(bottom = 2.dp)
                )
            }
        }
    }
}

/**
 * Shows an icon and a one-line value side by side, with a smaller secondary label beneath them.
 */
@Composable
fun MiniStat(icon: String, value: String, label: String) {
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            MSIcon(icon, size = 15f, tint = Tok.textPrimary)
            Text(value, color = Tok.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium, maxLines = 1)
        }
        Text(label, color = Tok.textSecondary, fontSize = 11.sp)
    }
}

/**
 * Shows the progress of the route-place lookup for this track, followed by the route timeline. The
 * status line appears only when the track distance is at least 3000 and RoutePlaceFinder has
 * returned no places for it. In that case it shows a spinner with progress counts while
 * RoutePlaceFinder.working equals this track's id, and the route_places_failed text otherwise.
 */
@Composable
fun RoutePlacesSection(
    track: Track,
    waypoints: ArrayList<Waypoint>,
    photos: List<TrackPhoto>,
    points: List<GeoPoint>,
    focusedDay: Long?,
    onFocusDay: (Long) -> Unit,
) {
    // A non-null request opens the PhotoViewer, and dismissing it sets the request back to null.
    // RouteTimeline fills it in through onOpenPhoto.
    var viewer by remember { mutableStateOf<PhotoViewerRequest?>(null) }
    // The viewer sits above the section.
    viewer?.let { request ->
        PhotoViewer(request, { viewer = null }, title = request.title, onMakeWaypoint = null)
    }
    // Collecting both flows makes the section recompose as the lookup advances, so places(track)
    // is read again on each change.
    val resolving by RoutePlaceFinder.working.collectAsState()
    val progress by RoutePlaceFinder.progress.collectAsState()
    // A null result is passed to the timeline as an empty list, so waypoints and photos still
    // show.
    val items = RoutePlaceFinder.places(track)
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // This is the same 3000 threshold that TrackSummarySections uses to decide whether to show
        // this section.
        if (track.distance >= 3_000.0 && items == null) {
            if (resolving != track.id) {
                Text(stringResource(R.string.route_places_failed), color = Tok.textSecondary, fontSize = 13.sp)
            } else {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp, color = Tok.accent)
                    Text(
                        stringResource(R.string.route_places_finding, progress.first, progress.second),
                        color = Tok.textSecondary,
                        fontSize = 13.sp
                    )
                }
            }
        }
        RouteTimeline(
            items = items ?: emptyList(),
            waypoints = waypoints,
            photos = photos,
            onOpenPhoto = { viewer = it },
            points = points,
            focusedDay = focusedDay,
            onFocusDay = onFocusDay,
            zone = track.zone,
        )
    }
}

/**
 * Detail panel for a track: map preview with header, followed by the summary sections.
 */
@Composable
fun TrackDetail(track: Track) {
    val trackId = track.id
    val navigation = AppServices.navigation
    // Collected as state so the map style and every converted value update when the settings
    // change.
    val mapSource by AppServices.settings.mapSource.flow.collectAsState()
    val units by AppServices.settings.units.flow.collectAsState()
    val store = AppServices.store

    // Points load in the background; the loading indicator stays until they arrive.
    var loading by remember(trackId) { mutableStateOf(true) }
    // Keyed on the point count as well as the id, so a track that grows after recording reloads
    // its points; loading is cleared only after the first load returns.
    val points by produceState(
        initialValue = emptyList<GeoPoint>(),
        trackId,
        track.pointCount
    ) {
        value = track.loadPoints()
        loading = false
    }
    // Runs TrackEnricher.ensure once for each track id, and again only when the id changes.
    LaunchedEffect(trackId) {
        TrackEnricher.ensure(store, track)
    }

    // Remembered without a key, so the same MapController stays in use across track changes. The
    // per-track state below is keyed on trackId instead.
    val controller = remember { MapController() }
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    // Map padding in pixels used when fitting the camera to the track.
    val mapPadding = with(density) {
        // Converted with the current density on each recomposition. The fourth value, 151.2 dp, is
        // much larger than the other three, which are 40 to 48 dp.
        intArrayOf(48.dp.roundToPx(), 40.dp.roundToPx(), 48.dp.roundToPx(), 151.2.dp.roundToPx())
    }

    // Stays null until the first conversion finishes, and is rebuilt whenever the points list
    // changes.
    val line by produceState<TrackLine?>(null, points) { value = points.toTrackLine() }

    // Used only as a produceState key below: when route places first arrive for the track, the day
    // split runs again, and the same happens when the track's time zone id changes.
    val firstPlace = RoutePlaceFinder.places(track)?.firstOrNull()?.let { it.latitude to it.longitude }

    // Tapping a day focuses the map on that day's segment; ✕ clears the focus.
    val days = produceState(emptyList<TrackDay>(), points, firstPlace, track.timeZoneId) {
        // The split runs again whenever the points, the first place or the zone id changes.
        value = TrackDay.split(track, points)
    }
    // focusedDay holds the TrackDay.day value of the focused day, and null means the whole track.
    // dayLine holds that day's line, and the two are always set and cleared together.
    val focusedDay = remember(trackId) { mutableStateOf<Long?>(null) }
    val dayLine = remember(trackId) { mutableStateOf<TrackLine?>(null) }
    // When the day list changes, for example after the points reload, a focus that no longer
    // matches any day is cleared. This keeps the chip and the map from pointing at a day that has
    // gone.
    LaunchedEffect(days.value) {
        if (days.value.none { it.day == focusedDay.value }) {
            focusedDay.value = null
            dayLine.value = null
        }
    }
    // The first showTrack call for a track gets false, and every later call gets true. The flag is
    // set only after a line was actually shown.
    val fitted = remember(trackId) { mutableStateOf(false) }
    LaunchedEffect(line, dayLine.value, focusedDay.value) {
        // The focused day's line takes priority over the whole-track line. If neither exists yet,
        // nothing is shown and fitted stays false.
        val shown = dayLine.value ?: line ?: return@LaunchedEffect
        controller.showTrack(shown, mapPadding, fitted.value)
        fitted.value = true
    }
    // Sends the day list and the current focus to the map again whenever either one changes.
    LaunchedEffect(days.value, focusedDay.value) {
        controller.showDays(track, days.value, focusedDay.value)
    }

    // A day that is not in the list (or null) clears the focus.
    fun focus(day: Long?) {
        val found = days.value.find { it.day == day }
        if (found == null) {
            focusedDay.value = null
            dayLine.value = null
            return
        }
        scope.launch {
            focusedDay.value = found.day
            dayLine.value = found.lineOf(points)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState),
        horizontalAlignment = Alignment.Start,
    ) {
        // Tapping anywhere in the 360 dp map area calls navigation.showOnMap with this track's id.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(360.dp)
                .clickable { navigation.showOnMap(track.id) }
        ) {
            // A fixed starting camera, remembered for the whole composition. The track itself is
            // framed later through controller.showTrack with mapPadding.
            val cameraPosition = remember {
                CameraPosition.Builder()
                    .target(LatLng(35.0, 105.0))
                    .zoom(3.0)
                    .build()
            }
            TrailMapView(mapSource, controller, cameraPosition, Modifier.fillMaxSize(), false)

            // The spinner shows until the first points load returns. The 108 dp bottom padding
            // lifts it above the header text that overlaps the lower part of the map.
            if (loading) {
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(bottom = 108.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    CircularProgressIndicator(Modifier.size(32.dp), color = Tok.accent, strokeWidth = 3.dp)
                    Text(stringResource(R.string.track_loading), color = Tok.textSecondary, fontSize = 13.sp)
                }
            }
            // Stays transparent down to 35% of the height, reaches 85% background by 75%, and is
            // solid at the bottom, so the header text stays readable over the map.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            0.35f to Color.Transparent,
                            0.75f to Tok.background.copy(alpha = 0.85f),
                            1.0f to Tok.background,
                        )
                    )
            )
            // The chip appears only when focusedDay matches a day in the current list. It shows
            // the day number and date in that day's zone, and tapping it calls focus(null) to
            // return to the whole track.
            days.value.find { it.day == focusedDay.value }?.let { d ->
                val closeLabel = stringResource(R.string.day_focus_whole_track)
                Row(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(start = 16.dp, top = 12.dp)
                        .height(34.dp)
                        .clip(CircleShape)
                        .background(Tok.background.copy(alpha = 0.75f))
                        .border(0.5.dp, Tok.textPrimary.copy(alpha = 0.12f), CircleShape)
                        .clickable(onClickLabel = closeLabel) { focus(null) }
                        .padding(horizontal = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        stringResource(R.string.day_number_date, d.number, DateFmt.format("MMMd", d.day, d.zone)),
                        color = Tok.textPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1
                    )
                    MSIcon("close", size = 16f, tint = Tok.textPrimary)
                }
            }

            // Place/time info
            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    MSIcon("near_me", size = 16f, tint = Tok.textSecondary)
                    Text(
                        track.placeName ?: stringResource(R.string.place_loading),
                        color = Tok.textSecondary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1
                    )
                }
                Text(
                    track.displayName,
                    color = Tok.textPrimary,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2
                )
                // Converted to the unit setting collected above, so changing units recomposes the
                // displayed value.
                val converted = distance(track.distance, units)
                Text("${converted.value} ${converted.unit}", color = Tok.metricHero, style = Typeface.numeral(24f))

                val startDate = track.startDate
                // A track with no end date uses its start as the end, which gives a zero span.
                val endDate = track.endDate ?: startDate
                val zone = track.zone
                val startTime = Instant.ofEpochMilli(startDate).atZone(zone)
                val endTime = Instant.ofEpochMilli(endDate).atZone(zone)
                // Picks the shortest pattern that stays unambiguous. If start and end fall on the
                // same local day in the track's zone, only the end time is shown ("jm"). If they
                // fall in the same year, month and day are added. Otherwise the year is added as
                // well.
                val endText = DateFmt.format(
                    when {
                        startTime.toLocalDate() == endTime.toLocalDate() -> "jm"
                        startTime.year == endTime.year -> "MMMdjm"
                        else -> "yMMMdjm"
                    },
                    endDate,
                    zone
                )
                // The zone name is shown only when the track's offset differs from the device's.
                val endInstant = Instant.ofEpochMilli(endDate)
                val zoneName = if (zone.rules.getOffset(endInstant) == ZoneId.systemDefault().rules.getOffset(endInstant)) {
                    null
                } else {
                    // isDaylightSavings at the end instant decides whether the short daylight or
                    // standard name is used, in the locale from DateFmt.
                    TimeZone.getTimeZone(zone)
                        .getDisplayName(zone.rules.isDaylightSavings(endInstant), TimeZone.SHORT, DateFmt.getLocale())
                }
                val endLabel = if (zoneName != null) "$endText $zoneName" else endText
                val importedFrom = track.importedFrom
                // The origin names the import source when importedFrom is set, and the
                // local-origin string otherwise. It is appended after a middle dot.
                val origin = if (importedFrom != null) {
                    L10n.str(R.string.track_origin_imported, importedFrom)
                } else {
                    L10n.str(R.string.track_origin_local)
                }
                // The start is always shown with the full year-month-day-time pattern. The end
                // uses the shortened label built above, plus the zone name if there is one.
                Text(
                    "${L10n.str(R.string.time_range, DateFmt.format("yMMMdjm", startDate, zone), endLabel)} · $origin",
                    color = Tok.textSecondary,
                    fontSize = 12.sp,
                    maxLines = 2
                )
            }
        }
        // Focusing a day from the summary also scrolls back to the top, so the map with the
        // focused day comes into view.
        TrackSummarySections(
            track = track,
            points = points,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(top = 16.dp, bottom = 24.dp),
            focusedDay = focusedDay.value,
            onFocusDay = {
                focus(it)
                scope.launch { scrollState.animateScrollTo(0) }
            }
        )
    }
}

/**
 * Shows the stats row, photos, distance, elevation chart and route places for a track. accent
 * colours only the elevation chart, and focusedDay and onFocusDay are passed straight through to
 * RoutePlacesSection.
 */
@Composable
fun TrackSummarySections(
    track: Track,
    points: List<GeoPoint>,
    modifier: Modifier,
    accent: Color = Tok.accent,
    focusedDay: Long?,
    onFocusDay: (Long) -> Unit
) {
    val store = AppServices.store
    val units by AppServices.settings.units.flow.collectAsState()
    // Builds a new ArrayList on every recomposition, holding only the store's waypoints whose
    // trackId matches this track.
    val waypoints = store.waypoints.collectAsState().value.filterTo(ArrayList()) { it.trackId == track.id }
    val start = track.startDate
    val endDate = track.endDate
    val end = endDate ?: start
    val minAltitude = altitude(track.minAltitude, units)
    val maxAltitude = altitude(track.maxAltitude, units)
    // Converts the epoch-millisecond span to seconds. For example, 5 400 000 ms gives 5400.0 s for
    // tripDuration.
    val elapsedSeconds = (end - start) / 1000.0
    Column(verticalArrangement = Arrangement.spacedBy(16.dp), modifier = modifier) {
        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(24.dp)) {
            MiniStat("schedule", tripDuration(elapsedSeconds), stringResource(R.string.track_total_span))
            MiniStat(
                "landscape", when (track.minAltitude != null) {
                    true -> "${minAltitude.value}–${maxAltitude.value} ${maxAltitude.unit}"
                    else -> "--"
                },
                stringResource(R.string.track_altitude_range)
            )
            // The point count is grouped with the integer format of DateFmt's locale.
            MiniStat(
                "timeline",
                NumberFormat.getIntegerInstance(DateFmt.getLocale()).format(track.pointCount),
                stringResource(R.string.track_points)
            )
        }
        // The photos section waits until the points have loaded. The photo list below is also
        // empty until then.
        if (points.isNotEmpty()) {
            TrackPhotosSection(track) { TrackPhotoStore.add(track, it) }
        }
        DetailSection(stringResource(R.string.track_details)) {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Metric(stringResource(R.string.track_details), distance(track.distance, units), Modifier.weight(1f))
            }
        }

        // The chart needs more than one point with a non-negative verticalAccuracy. Points with a
        // negative value are not counted.
        if (points.count { it.verticalAccuracy >= 0.0 } > 1) {
            DetailSection(stringResource(R.string.stat_altitude)) {
                ElevationChart(points, color = accent)
            }
        }

        photoRevision()
        // Photos stay empty until the points are loaded. A null result from TrackPhotoStore
        // becomes an empty list.
        val photos = if (points.isEmpty()) {
            emptyList<TrackPhoto>()
        } else {
            TrackPhotoStore.photos(track) ?: emptyList()
        }
        // The section shows for tracks with a distance of at least 3000 or when any waypoint
        // belongs to the track, so a short track with waypoints still gets its timeline.
        if (track.distance >= 3000.0 || waypoints.isNotEmpty()) {
            DetailSection(stringResource(R.string.route_places)) {
                RoutePlacesSection(track, waypoints, photos, points, focusedDay, onFocusDay)
            }
        }
    }
}
