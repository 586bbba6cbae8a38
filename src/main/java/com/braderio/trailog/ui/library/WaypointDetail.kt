/*
 * Composable screens for one saved waypoint: a read-only detail page, a bottom-sheet editor for
 * its name and note, and a delete confirmation dialog. WaypointDetail takes its store, navigation,
 * location and settings from AppServices and collects their flows, so a settings change or a new
 * position recomposes the page. It also starts address resolution and pins the waypoint on a mini
 * map through showWaypoint. WaypointEditor keeps name and note in remembered MutableState objects
 * that its helper actions read and write, and hands them to SaveWaypointAction on Done. Deleting
 * takes two steps: the editor stores the waypoint in navigation's confirmDeleteWaypoint and
 * closes, then WaypointDeleteDialog deletes it on confirm and clears that field on either choice.
 */
package com.braderio.trailog.ui.library

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.design.MSIcon
import com.braderio.trailog.design.MsDragHandle
import com.braderio.trailog.design.Tok
import com.braderio.trailog.design.Typeface
import com.braderio.trailog.map.MapController
import com.braderio.trailog.map.WaypointPin
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.model.displayName
import com.braderio.trailog.photos.WaypointPhotosSection
import com.braderio.trailog.photos.tripRange
import com.braderio.trailog.ui.MapCardsKtExternalSyntheticLambda11
import com.braderio.trailog.map.TrailMapView
import com.braderio.trailog.util.DateFmt
import com.itrailog.app.R
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng

/**
 * Labelled text input on a rounded surface. The caller owns the text: each keystroke goes out
 * through onValueChange and appears only when the caller passes the new value back. The modifier
 * parameter is applied to the inner BasicTextField, not to the outer Column.
 */
@Composable
fun Field(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    singleLine: Boolean,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(label, color = Tok.textSecondary, fontSize = 13.sp, modifier = Modifier.padding(start = 16.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Tok.surface, RoundedCornerShape(12.dp))
                .padding(horizontal = 16.dp, vertical = 16.dp),
        ) {
            // The placeholder shares the Box with the text field and is drawn only while value is
            // empty, so it disappears with the first character typed.
            if (value.isEmpty()) {
                Text(placeholder, color = Tok.textDisabled, style = Typeface.body)
            }
            // singleLine true gives exactly one line; false gives a field that shows between 2 and
            // 6 lines.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                singleLine = singleLine,
                minLines = if (singleLine) 1 else 2,
                maxLines = if (singleLine) 1 else 6,
                textStyle = TextStyle(color = Tok.textPrimary, fontSize = 15.sp),
                cursorBrush = SolidColor(Tok.accent),
                modifier = modifier.fillMaxWidth(),
            )
        }
    }
}

/**
 * One label/value line in a details card. The weighted spacer takes whatever width the two texts
 * leave, so the value sits against the right edge, and TextAlign.End keeps it right-aligned if it
 * wraps.
 */
@Composable
fun InfoRow(label: String, value: String) {
    Row(Modifier.fillMaxWidth()) {
        Text(label, color = Tok.textSecondary, style = Typeface.body)
        Spacer(Modifier.width(12.dp).weight(1f))
        Text(value, color = Tok.textPrimary, textAlign = TextAlign.End, style = Typeface.body)
    }
}

/**
 * Read-only page for one waypoint. Everything shown comes from the waypoint argument plus the
 * collected app-wide flows, so a new waypoint object or a settings change recomposes it.
 */
@Composable
fun WaypointDetail(waypoint: Waypoint) {
    val nav = AppServices.navigation
    val store = AppServices.store
    // position may be null; it is used only for the range and bearing card.
    val position by AppServices.location.latest.collectAsState()
    // Units, coordinate format and map source are collected as state, so changing a setting
    // reformats the page on the next recomposition.
    val units by AppServices.settings.units.collectAsState()
    val format by AppServices.settings.coordinateFormat.collectAsState()
    val mapSource by AppServices.settings.mapSource.collectAsState()
    // The track this waypoint belongs to, if it is in the current track list.
    val trip = store.tracks.collectAsState().value.firstOrNull { it.id == waypoint.trackId }
    val context = androidx.compose.ui.platform.LocalContext.current

    // Keyed on waypoint.id only, so address resolution starts once per waypoint and is not
    // restarted by recompositions or coordinate changes. The page itself only ever shows
    // waypoint.address as passed in.
    LaunchedEffect(waypoint.id) { WaypointDetailEnsureAddress(store, waypoint)(this) }
    // Null means no address yet. The place row then shows the loading text in the muted colour,
    // and the Location row of the details card is left out.
    val address = waypoint.address

    // remember without a key keeps one controller for the life of this composable, even if a
    // different waypoint is passed later.
    val mapController = remember { MapController() }
    // Runs again whenever the id or either coordinate changes. The same controller is handed to
    // TrailMapView below.
    LaunchedEffect(waypoint.id, waypoint.latitude, waypoint.longitude) {
        showWaypoint(mapController, waypoint)(this)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(androidx.compose.foundation.rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Mini map with a "view on map" action in the corner.
        Box(
            Modifier.fillMaxWidth().height(240.dp).clip(RoundedCornerShape(12.dp)),
        ) {
            TrailMapView(
                mapSource,
                mapController,
                initialCamera = remember {
                    // Computed once by the surrounding remember, centred on the waypoint at zoom
                    // 15. Later coordinate changes do not rebuild this value.
                    CameraPosition.Builder()
                        .target(LatLng(waypoint.latitude, waypoint.longitude))
                        .zoom(15.0)
                        .build()
                },
                modifier = Modifier.fillMaxSize(),
                interactive = false,
            )
            val viewOnMap = stringResource(R.string.action_view_on_map)
            // Pill-shaped button over the map's bottom-right corner. Tapping it passes the
            // waypoint id and its trackId, which may be null, to navigation.
            Row(
                Modifier
                    .align(androidx.compose.ui.Alignment.BottomEnd)
                    .padding(8.dp)
                    .height(36.dp)
                    .clip(androidx.compose.foundation.shape.CircleShape)
                    .background(Tok.surfaceRaised)
                    .clickable { nav.showWaypointOnMap(waypoint.id, waypoint.trackId) }
                    .padding(horizontal = 10.dp),
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                MSIcon("open_in_full", size = 16f)
                Text(viewOnMap, color = Tok.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
        }

        // Header card holding the name, the place line, the note if any, and the owning track if
        // it is known.
        Column(
            modifier = Modifier.fillMaxWidth().background(Tok.surface, RoundedCornerShape(12.dp)).padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(waypoint.name, color = Tok.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Row(verticalAlignment = androidx.compose.ui.Alignment.Top, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                MSIcon("location_on", tint = Tok.textSecondary, size = 14f, modifier = Modifier.padding(top = 3.dp))
                Text(
                    address ?: stringResource(R.string.place_loading),
                    // Muted while the place is still resolving.
                    color = if (address == null) Tok.textSecondary else Tok.textPrimary,
                    fontSize = 14.sp,
                )
            }
            // Shown only when note is non-null.
            waypoint.note?.let { Text(it, color = Tok.textSecondary, style = Typeface.body) }
            // trip is null when no listed track has the waypoint's trackId, and the track line is
            // then omitted.
            trip?.let {
                Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    MSIcon("route", tint = Tok.textSecondary, size = 14f)
                    Text(
                        stringResource(R.string.waypoint_on_track, it.name),
                        color = Tok.textSecondary,
                        fontSize = 13.sp,
                    )
                }
            }
        }

        // The photos section gets the waypoint's coordinate and, only when the waypoint belongs to
        // a listed track, that track's tripRange; otherwise it gets null.
        WaypointPhotosSection(
            waypoint.coordinate,
            trip?.let { tripRange(it) },
        )

        // Distance and bearing from the current position; hidden when none
        // can be computed.
        val rangeBearing = com.braderio.trailog.util.rangeBearing(position?.let { LatLon(it.latitude, it.longitude) }, waypoint.coordinate, units)
        if (rangeBearing != null) {
            Column(
                modifier = Modifier.fillMaxWidth().background(Tok.surface, RoundedCornerShape(12.dp)).padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text(stringResource(R.string.waypoint_range_bearing), color = Tok.textSecondary, style = Typeface.label)
                Text(rangeBearing, color = Tok.accent, style = Typeface.numeral(24f))
            }
        }

        // Details card. Its rows keep a fixed order, and the optional rows (location, altitude,
        // source) are skipped when their value is null.
        Column(
            modifier = Modifier.fillMaxWidth().background(Tok.surface, RoundedCornerShape(12.dp)).padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            address?.let {
                InfoRow(stringResource(R.string.waypoint_location), it)
            }
            // Both coordinate rows use the collected format and pass the letter pair for their
            // axis: N/S for latitude, E/W for longitude.
            InfoRow(stringResource(R.string.gps_latitude), com.braderio.trailog.util.coordinate(waypoint.latitude, format, "N", "S"))
            InfoRow(stringResource(R.string.gps_longitude), com.braderio.trailog.util.coordinate(waypoint.longitude, format, "E", "W"))
            waypoint.elevation?.let {
                // altitude converts the stored elevation for the chosen units and returns a value
                // and a unit, printed with one space between them.
                val alt = com.braderio.trailog.util.altitude(it, units)
                InfoRow(stringResource(R.string.gps_altitude), "${alt.value} ${alt.unit}")
            }
            // The time falls back to createdAt when time is null. The zone falls back to the
            // system default when there is no trackId, when the store has no such track, or when
            // that track's zone is null.
            InfoRow(
                stringResource(R.string.waypoint_time),
                // Shown in the track's time zone when the waypoint belongs to one.
                DateFmt.format(
                    "yMMMdjm",
                    waypoint.time ?: waypoint.createdAt,
                    waypoint.trackId?.let { store.track(it)?.zone } ?: ZoneId.systemDefault(),
                ),
            )
            // The source row appears only when importedFrom is set.
            waypoint.importedFrom?.let {
                InfoRow(stringResource(R.string.gps_source), it)
            }
        }

        // Copies the waypoint's coordinates.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(top = 4.dp)
                .clickable { MapCardsKtExternalSyntheticLambda11(17, context, waypoint)() },
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The whole row is the tap target, so tapping the icon or the label runs the same copy
            // action with the current context and waypoint.
            MSIcon("content_copy", size = 18f)
            Text(stringResource(R.string.action_copy_coordinates), color = Tok.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/** Rename / note editor sheet. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WaypointEditor(
    waypoint: Waypoint,
    isNew: Boolean,
    visible: Boolean = true,
    onDismiss: () -> Unit,
) {
    // visible lets the caller keep this sheet composed while it shows nothing; see sheetState and
    // the hidden branch below.
    val store = AppServices.store
    val nav = AppServices.navigation
    val format by AppServices.settings.coordinateFormat.collectAsState()
    // Name and note are held as MutableState objects rather than only as delegated vars, so
    // WaypointEditorAutoName and SaveWaypointAction can read and write the same state the fields
    // edit. Both are seeded once, name from displayName and note from note or an empty string, and
    // are not reset if a different waypoint is passed later.
    val nameState = remember { mutableStateOf(waypoint.displayName) }
    var name by nameState
    val noteState = remember { mutableStateOf(waypoint.note ?: "") }
    var note by noteState
    // Runs only on the first composition: a new waypoint with an automatic name is named after its place.
    LaunchedEffect(Unit) {
        WaypointEditorAutoName(isNew, waypoint, nameState)(this)
    }
    // skipPartiallyExpanded opens the sheet fully. While visible is false, confirmValueChange
    // refuses only the move to Hidden: v = Hidden gives false and v = Expanded gives true, so the
    // sheet cannot be swiped away while it holds no content.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { v ->
            if (!visible) v != SheetValue.Hidden else true
        },
    )
    // A dismiss request that does not come from Done calls store.save on the waypoint argument and
    // then onDismiss. The request is ignored while visible is false.
    ModalBottomSheet(
        onDismissRequest = {
            if (visible) {
                store.save(waypoint)
                onDismiss()
            }
        },
        sheetState = sheetState,
        containerColor = Tok.background,
        contentColor = Tok.textPrimary,
        dragHandle = { MsDragHandle() },
    ) {
        // The hidden state renders an empty full-size Box, so the sheet stays in place without its
        // form.
        if (!visible) {
            Box(Modifier.fillMaxSize())
        } else {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(androidx.compose.foundation.rememberScrollState())
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The address as the title, with the coordinates below it.
                Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(
                        waypoint.address ?: stringResource(R.string.place_unresolved_title),
                        color = Tok.textPrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        "${com.braderio.trailog.util.coordinate(waypoint.latitude, format, "N", "S")} · " +
                            com.braderio.trailog.util.coordinate(waypoint.longitude, format, "E", "W"),
                        color = Tok.textSecondary,
                        style = Typeface.numeral(12f),
                    )
                }
                // Each keystroke is written straight into the remembered state. The edited text
                // stays there until Done hands the state to SaveWaypointAction.
                Field(
                    label = stringResource(R.string.rename),
                    value = name,
                    onValueChange = { name = it },
                    placeholder = stringResource(R.string.give_place_a_name),
                    singleLine = true,
                )
                Field(
                    label = stringResource(R.string.note),
                    value = note,
                    onValueChange = { note = it },
                    placeholder = stringResource(R.string.what_is_here),
                    singleLine = false,
                )
                // Opens the full map on this waypoint, then closes the editor.
                Row(
                    Modifier.fillMaxWidth().padding(bottom = 4.dp).clickable { nav.showWaypointOnMap(waypoint.id, waypoint.trackId); onDismiss() },
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    MSIcon("open_in_full", tint = Tok.textPrimary, size = 18f)
                    Text(
                        stringResource(R.string.action_view_on_map), color = Tok.textPrimary, fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                ) {
                    Text(
                        stringResource(R.string.delete),
                        color = com.braderio.trailog.design.Tok.textSecondary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier
                            .clickable {
                                // Hands the waypoint to navigation for WaypointDeleteDialog, then
                                // closes the editor without running SaveWaypointAction.
                                nav.confirmDeleteWaypoint = waypoint
                                onDismiss()
                            }
                            .padding(vertical = 12.dp),
                    )
                    Spacer(modifier = Modifier.padding(1.dp).then(Modifier))
                    // The weighted Box takes the remaining row width, which pushes Done to the
                    // right end.
                    Box(modifier = Modifier.fillMaxWidth().weight(1f))
                    Text(
                        stringResource(R.string.done),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier
                            .background(Tok.accent, RoundedCornerShape(12.dp))
                            .clickable {
                                // Passes the state objects rather than their values, so the action
                                // sees the text as it is at tap time, along with isNew and the
                                // dismiss callback.
                                SaveWaypointAction(store, waypoint, isNew, nav, onDismiss, nameState, noteState)()
                            }
                            .padding(horizontal = 24.dp, vertical = 14.dp),
                    )
                }
            }
        }
    }
}

/** The waypoint page's map shows the waypoint's pin alone. */
fun showWaypoint(controller: MapController, waypoint: Waypoint): suspend CoroutineScope.() -> Unit = {
    controller.waypointPins = listOf(WaypointPin(waypoint.id, waypoint.coordinate, Tok.waypoint, false, false))
    controller.applyWaypoints()
}

/** Asks before deleting the waypoint an editor handed on ([AppNavigation.confirmDeleteWaypoint]); confirming deletes it. */
@Composable
fun WaypointDeleteDialog(waypoint: Waypoint) {
    val nav = AppServices.navigation
    val store = AppServices.store
    // Confirm runs WaypointDelete first and then clears nav.confirmDeleteWaypoint. Cancel only
    // clears it and leaves the waypoint in the store.
    ConfirmDialog(
        title = stringResource(R.string.waypoint_delete_confirm),
        message = null,
        confirmLabel = stringResource(R.string.action_delete),
        dismissLabel = stringResource(R.string.action_cancel),
        destructive = true,
        onConfirm = { WaypointDelete(store, waypoint)(); nav.confirmDeleteWaypoint = null },
        onDismiss = { nav.confirmDeleteWaypoint = null },
    )
}
