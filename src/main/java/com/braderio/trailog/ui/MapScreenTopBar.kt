package com.braderio.trailog.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.braderio.trailog.design.MSIcon
import com.braderio.trailog.design.MapControl
import com.braderio.trailog.design.MapControlGroup
import com.braderio.trailog.design.SpinningGlobe
import com.braderio.trailog.design.Tok
import com.braderio.trailog.design.getColor
import com.braderio.trailog.location.SignalQuality
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.displayName
import com.itrailog.app.R

// Recomposes TopBar with the captured arguments.
internal class MapScreenTopBar(
    private val offRouteBanner: (@Composable () -> Unit)?,
    private val navigatedTrackId: Long?,
    private val signalQuality: SignalQuality,
    private val tracks: List<Track>,
    private val focusedTrackId: Long?,
    private val colorOf: (Track) -> Color,
    private val mapIcon: String,
    private val onMapSettings: () -> Unit,
    private val onGps: () -> Unit,
    private val onSettings: () -> Unit,
    private val onShowTrack: (Long) -> Unit,
    private val onHideTrack: (Long) -> Unit,
    private val days: (@Composable () -> Unit)?,
    private val photosShown: Boolean?,
    private val tourAnchors: SnapshotStateMap<TourStop, Rect?>,
    private val onTogglePhotos: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Arguments are passed in the order they were captured; reordering the fields changes
        // what TopBar receives.
        TopBar(offRouteBanner, navigatedTrackId, signalQuality, tracks, focusedTrackId, colorOf, mapIcon, onMapSettings, onGps, onSettings, onShowTrack, onHideTrack, days, photosShown, tourAnchors, onTogglePhotos)
    }
}

/**
 * The map screen's top bar. The first row holds the GPS [quality] badge ([onGps]), a chip per shown
 * track (in [colorOf]; a tap shows the track, its cross hides it) and the map controls: the map
 * ([mapIcon], [onMapSettings]), photos on the map when [photosShown] is known ([onTogglePhotos])
 * and the settings ([onSettings]). Below come the focused track's [days] and the [offRouteBanner].
 * The chip of the navigated track ([navigatedTrackId]) cannot be hidden; the map control is the
 * feature tour's map stop in [tourAnchors].
 */
@Composable
fun TopBar(
    offRouteBanner: (@Composable () -> Unit)?,
    navigatedTrackId: Long?,
    quality: SignalQuality,
    tracks: List<Track>,
    focusedTrackId: Long?,
    colorOf: (Track) -> Color,
    mapIcon: String,
    onMapSettings: () -> Unit,
    onGps: () -> Unit,
    onSettings: () -> Unit,
    onShowTrack: (Long) -> Unit,
    onHideTrack: (Long) -> Unit,
    days: (@Composable () -> Unit)?,
    photosShown: Boolean?,
    tourAnchors: SnapshotStateMap<TourStop, Rect?>,
    onTogglePhotos: () -> Unit,
) {
    Column(Modifier.fillMaxWidth().statusBarsPadding().padding(top = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.Top) {
            Row(
                Modifier.weight(1f).padding(end = 8.dp).horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                SignalBadge(quality, onGps)
                for (track in tracks) {
                    TrackChip(track, track.id == focusedTrackId, track.id != navigatedTrackId, colorOf(track), onShowTrack, onHideTrack)
                }
            }
            MapControlGroup {
                Box(Modifier.tourAnchor(TourStop.MAP, tourAnchors)) {
                    MapControl(mapIcon, stringResource(R.string.map_settings), compact = true, onClick = onMapSettings)
                }
                if (photosShown != null) {
                    // The control is tinted with the accent only while photos are shown.
                    val label = stringResource(if (photosShown) R.string.map_hide_photos else R.string.map_show_photos)
                    MapControl("photo_library", label, compact = true, tint = if (photosShown) Tok.accent else null, onClick = onTogglePhotos)
                }
                MapControl("settings", stringResource(R.string.settings_title), compact = true, onClick = onSettings)
            }
        }
        days?.invoke()
        if (offRouteBanner != null) {
            Box(
                Modifier.padding(horizontal = 16.dp).clip(CircleShape).background(Tok.surface.copy(alpha = 0.92f))
                    .padding(horizontal = 14.dp, vertical = 8.dp),
            ) { offRouteBanner() }
        }
    }
}

/** The GPS signal: a globe in the [quality]'s colour, spinning while there is a position, and its name. */
@Composable
fun SignalBadge(quality: SignalQuality, onClick: () -> Unit) {
    Row(
        Modifier.height(32.dp).clip(CircleShape).background(Tok.surface.copy(alpha = 0.85f))
            .clickable(onClickLabel = stringResource(R.string.gps_title), role = Role.Button, onClick = onClick)
            .padding(start = 8.dp, end = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SpinningGlobe(quality != SignalQuality.NONE, 18.dp, quality.getColor())
        Text(quality.label, color = Tok.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}

/**
 * A shown track in its [color]: a tap hands its id to [onClick]; while [enabled] its cross hands
 * the id to [onLongClick], which hides it. The [selected] (focused) track is outlined.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TrackChip(track: Track, selected: Boolean, enabled: Boolean, color: Color, onClick: (Long) -> Unit, onLongClick: (Long) -> Unit) {
    val show = remember(onClick, track) { MapScreenLambda92(onClick, track, 0) }
    val hide = remember(onLongClick, track) { MapScreenLambda92(onLongClick, track, 1) }
    Row(
        Modifier.height(32.dp).clip(CircleShape).background(Tok.surface.copy(alpha = 0.85f))
            .border(if (selected) 1.5.dp else 0.5.dp, if (selected) color else Tok.textPrimary.copy(alpha = 0.12f), CircleShape)
            .combinedClickable(role = Role.Button, onLongClick = if (enabled) ({ hide() }) else null) { show() }
            .padding(start = 10.dp, end = if (enabled) 6.dp else 12.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(10.dp).clip(CircleShape).background(color))
        Text(
            track.displayName, Modifier.widthIn(max = 160.dp), color = Tok.textPrimary, fontSize = 13.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal, maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
        if (enabled) {
            val closeLabel = stringResource(R.string.action_close)
            MSIcon(
                "close", Modifier.clip(CircleShape).clickable(onClickLabel = closeLabel, role = Role.Button) { hide() }
                    .semantics { contentDescription = closeLabel },
                size = 18f, tint = Tok.textSecondary,
            )
        }
    }
}

/** One pill of the day strip: [label], highlighted while [selected]. */
@Composable
fun DayPill(label: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        label,
        Modifier.height(32.dp).clip(CircleShape).background(if (selected) Tok.accent else Tok.surface.copy(alpha = 0.85f))
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 7.dp),
        color = if (selected) Tok.onAccent else Tok.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1,
    )
}
