/*
 * Lays out a track's timeline. Route places and waypoints are merged into one time-sorted list,
 * and the track's points are split into days on Dispatchers.Default. For a track of several days,
 * entries and photos are sliced per day under a clickable heading. Each day's first and last fix
 * go to RouteTimelineRouteTimelineClosure5x1, whose names land in dayEnds and appear under the
 * heading through DayRoute. TimelineEntries draws each entry's dot on a rail painted by
 * RouteTimelineLambda10, followed by a scrolling strip of the photos up to the next entry. A
 * single-day track skips the headings and shows one flat list.
 */
package com.braderio.trailog.ui.library

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderio.trailog.design.MSIcon
import com.braderio.trailog.design.Tok
import com.braderio.trailog.geo.RoutePlace
import com.braderio.trailog.geo.TrackDay
import com.braderio.trailog.geo.splitDays
import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.photos.PhotoThumb
import com.braderio.trailog.photos.PhotoViewerRequest
import com.braderio.trailog.photos.TrackPhoto
import com.braderio.trailog.util.DateFmt
import com.braderio.trailog.util.tripDuration
import com.itrailog.app.R
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The places along the route and the track's waypoints in time order, each with the photos taken
 * from it to the next. A track over several days gets a heading a day (tapping it focuses the day
 * via [onFocusDay]) and, once they are found, the names of where the day starts and ends.
 */
@Composable
fun RouteTimeline(
    items: List<RoutePlace>,
    waypoints: List<Waypoint>,
    photos: List<TrackPhoto>,
    onOpenPhoto: (PhotoViewerRequest) -> Unit,
    points: List<GeoPoint>,
    focusedDay: Long?,
    onFocusDay: (Long) -> Unit,
    zone: ZoneId,
) {
    // Places get order 0 and waypoints get order 1, so at an equal time the place comes first. A
    // waypoint without a time sorts by its createdAt. The list is rebuilt only when items or
    // waypoints change.
    val entries = remember(items, waypoints) {
        (items.map { RouteTimelineItem(it.time, 0, place = it) } +
            waypoints.map { RouteTimelineItem(it.time ?: it.createdAt, 1, waypoint = it) })
            .sortedWith(compareBy({ it.time }, { it.order }))
    }
    val days by produceState(emptyList<TrackDay>(), points, zone) {
        // A result of one day or none becomes an empty list, and an empty list later selects the
        // flat layout with no headings.
        value = withContext(Dispatchers.Default, splitDays(points, zone)).takeIf { it.size > 1 } ?: emptyList()
    }
    // Each day's first and last fix, whose names RouteTimelineRouteTimelineClosure5x1 finds.
    val fixDays = remember(days) {
        // A new state object is made for each days value, so the LaunchedEffect keyed on it
        // restarts. A day's end is the point at the last index of its last range, which requires
        // that range to be non-empty.
        mutableStateOf<List<Pair<Long, Pair<LatLon, LatLon?>>>>(days.map { it.day to (it.start to points[it.ranges.last().last].coordinate) })
    }
    // This map is not keyed, so names already found outlive a change of days. Because it is a
    // state map, each name written into it recomposes the headings.
    val dayEnds = remember { mutableStateMapOf<Long, Pair<String?, String?>>() }
    LaunchedEffect(fixDays) { RouteTimelineRouteTimelineClosure5x1(dayEnds, fixDays)(this) }

    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        if (days.isEmpty()) {
            TimelineEntries(entries, photos, zone, onOpenPhoto)
        } else {
            for ((index, day) in days.withIndex()) {
                // A day's entries run to the next day's start; entries before the first day go with it.
                val end = days.getOrNull(index + 1)?.day ?: Long.MAX_VALUE
                // For example, with days starting at 100 and 200, an entry at 50 goes to day one,
                // because the first day has no lower bound. An entry at 250 goes to day two,
                // because the last day runs to Long.MAX_VALUE.
                val own = entries.filter { it.time < end && (index == 0 || it.time >= day.day) }
                DayHeading(day.day, day.zone, day.number, day.day == focusedDay) { onFocusDay(day.day) }
                // Nothing shows here until a start name is known. An end name that is still null
                // is passed on to DayRoute as null.
                dayEnds[day.day]?.let { (from, to) ->
                    if (from != null) DayRoute(from, to, Modifier.padding(start = 4.dp))
                }
                // Photos are sliced by the same bounds as the entries, so each photo falls in
                // exactly one day.
                TimelineEntries(own, photos.filter { it.date < end && (index == 0 || it.date >= day.day) }, zone, onOpenPhoto)
            }
        }
    }
}

/** Entries joined by a line through their dots, each followed by the photos taken until the next one. */
@Composable
private fun TimelineEntries(
    entries: List<RouteTimelineItem>,
    photos: List<TrackPhoto>,
    zone: ZoneId,
    onOpenPhoto: (PhotoViewerRequest) -> Unit,
) {
    // 9 dp is the dot's centre: the 2 dp top padding plus half of the 14 dp dot. It is converted
    // to pixels once and passed to the rail painter.
    val dotCentre = with(LocalDensity.current) { remember { mutableFloatStateOf(9.dp.toPx()) } }
    for ((index, entry) in entries.withIndex()) {
        // The last entry's window runs to Long.MAX_VALUE, and the first entry also takes photos
        // dated before it. So when there is at least one entry, each photo passed in shows under
        // exactly one entry.
        val next = entries.getOrNull(index + 1)?.time ?: Long.MAX_VALUE
        val title = entry.place?.name ?: entry.waypoint?.name ?: ""
        val shown = photos.filter { it.date < next && (index == 0 || it.date >= entry.time) }
        // IntrinsicSize.Min gives the row the height of its text column, so the rail Box's
        // fillMaxHeight stretches to match it.
        Row(Modifier.fillMaxWidth().height(IntrinsicSize.Min), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Box(
                Modifier
                    .width(16.dp)
                    .fillMaxHeight()
                    .drawBehind { RouteTimelineLambda10(index == 0, index == entries.size - 1, Tok.divider, dotCentre)(this) }
            ) {
                Box(
                    Modifier
                        .padding(top = 2.dp)
                        .size(14.dp)
                        .background(if (entry.waypoint != null) Tok.waypoint else Tok.background, CircleShape)
                        .border(2.dp, if (entry.waypoint != null) Tok.waypoint else Tok.textSecondary, CircleShape)
                )
            }
            Column(Modifier.padding(bottom = 12.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // A place with a stay shows its length after the clock time, joined by a middle
                // dot. Waypoint entries have no place, so they show the time alone.
                val stay = entry.place?.stay
                val time = DateFmt.format("jm", entry.time, zone)
                Text(
                    if (stay != null) "$time · ${tripDuration(stay)}" else time,
                    color = Tok.textSecondary,
                    fontSize = 12.sp,
                )
                Text(title, color = Tok.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium, maxLines = 2)
                if (shown.isNotEmpty()) {
                    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        for (photo in shown) {
                            PhotoThumb(
                                photo, 48.dp,
                                modifier = Modifier.clickable { onOpenPhoto(PhotoViewerRequest(photos.indexOf(photo), title, photos)) },
                            )
                        }
                    }
                }
            }
        }
    }
}

/** A day's heading, "Day N · date", marked while the day is focused on the map. */
@Composable
fun DayHeading(dayMillis: Long, zoneId: ZoneId, dayIndex: Int, selected: Boolean, onToggle: () -> Unit) {
    // The top padding sits outside the background, which spaces the headings apart. An accent tint
    // at 15% alpha marks the focused day.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .background(if (selected) Tok.accent.copy(alpha = 0.15f) else Tok.background, RoundedCornerShape(8.dp))
            .clickable(onClick = onToggle)
            .padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        MSIcon("calendar_today", size = 15f, tint = if (selected) Tok.accent else Tok.textSecondary)
        // The day number and a month-day date, formatted in the day's own zone instead of the
        // timeline's zone.
        Text(
            stringResource(R.string.day_number_date, dayIndex, DateFmt.format("MMMd", dayMillis, zoneId)),
            color = if (selected) Tok.accent else Tok.textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
    }
}

/** Where a day starts and, when elsewhere, where it ends: in one row when both fit, else stacked. */
@Composable
fun DayRoute(from: String, to: String?, modifier: Modifier) {
    val measurer = rememberTextMeasurer()
    // BoxWithConstraints exposes the available width, which RouteTimelineLambda0 uses together
    // with the text measurer to lay the names out in one row or stacked.
    BoxWithConstraints(modifier.fillMaxWidth()) {
        RouteTimelineLambda0(to, measurer, from, TextStyle(fontSize = 12.sp), Tok.textSecondary)(this)
    }
}

/** The arrow between a day's start and end in [DayRoute] (13 dp wide, as RouteTimelineLambda0 reckons). */
@Composable
internal fun emptyLabelLambda() = MSIcon("arrow_forward", size = 13f, tint = Tok.textSecondary)
