package com.braderio.trailog.ui

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.L10n
import com.braderio.trailog.data.ExportFormat
import com.braderio.trailog.data.TrackImportCenter
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.design.Tok
import com.braderio.trailog.geo.TrackEnrichTask
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.ui.library.IconButton
import com.braderio.trailog.ui.library.RecentlyDeletedMenu
import com.braderio.trailog.ui.library.waypointOrder
import com.braderio.trailog.util.GPXExporter
import com.itrailog.app.R
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A lambda kept across recompositions until one of [keys] changes. */
@Composable
fun <F> rememberLambda(vararg keys: Any?, lambda: F): F = remember(*keys) { lambda }

/** Imports the picked document, if one was picked. */
fun importTracks(context: Context, store: TrackStore, uri: Uri?) {
    if (uri != null) TrackImportCenter.run(listOf(uri), context.contentResolver, store)
}

/** Says so when an import starts; its outcome is shown by [ImportFeedback]. */
fun observeImport(context: Context, isImporting: Boolean) {
    if (isImporting) Toast.makeText(context, context.getString(R.string.import_in_progress), Toast.LENGTH_SHORT).show()
}

@Composable
fun feedbackConfirm() {
    TextButton(onClick = { TrackImportCenter._message.value = null }) { Text(stringResource(R.string.action_ok)) }
}

@Composable
fun feedbackTitle() {
    Text(stringResource(R.string.action_import))
}

@Composable
fun feedbackText(text: String) {
    Text(text)
}

/** A pushed page shows the whole sheet; a track page has its statistics and places filled in. */
@OptIn(ExperimentalMaterial3Api::class)
suspend fun ensureEnriched(stack: SnapshotStateList<LibraryPage>, sheetState: SheetState) {
    val page = stack.lastOrNull() ?: return
    runCatching { sheetState.expand() }
    if (page is LibraryPage.TrackPage) {
        val track = AppServices.store.track(page.id) ?: return
        coroutineScope { TrackEnrichTask(AppServices.store, track, 5)(this) }
    }
}

/** The first and last points of [track], for the direction dialog. */
suspend fun loadDirectionLocation(track: Track, endpoints: MutableState<Pair<LatLon, LatLon>?>) {
    endpoints.value = withContext(Dispatchers.IO) { track.endpoints() }
}

/** Shares every waypoint, in the list's sort, as one GPX file. */
suspend fun shareWaypoints(context: Context, waypoints: List<Waypoint>, sort: String) {
    val here = AppServices.location.latest.value?.let { LatLon(it.latitude, it.longitude) }
    val file = withContext(Dispatchers.IO) {
        val gpx = StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gpx version=\"1.1\" creator=\"iTrailog\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n")
        waypoints.sortedWith(waypointOrder(sort, here)).forEach { gpx.append(GPXExporter.wpt(it)) }
        gpx.append("</gpx>\n")
        File(File(context.cacheDir, "exports").apply { mkdirs() }, "waypoints.gpx").apply { writeText(gpx.toString()) }
    }
    shareFile(context, file, ExportFormat.GPX.mimeType)
}

/** Stores the current position as a new waypoint and hands it on ([onAdded]) to be named; without a fix, says so. */
fun TrackStore.addCurrentLocation(context: Context, onAdded: (Pair<Waypoint, Boolean>) -> Unit) {
    val here = AppServices.location.latest.value
    if (here == null) {
        Toast.makeText(context, context.getString(R.string.gps_no_fix_yet), Toast.LENGTH_SHORT).show()
        return
    }
    val name = L10n.str(R.string.waypoint_default_name, waypoints.value.size + 1)
    val waypoint = insert(Waypoint(name = name, latitude = here.latitude, longitude = here.longitude,
        elevation = if (here.hasAltitude()) here.altitude else null, time = here.time, trackId = null))
    onAdded(waypoint to true)
}

/** The trash page's bar action: "delete all", which asks first. */
@Composable
fun TrashActions(trashState: MutableState<Boolean>) {
    RecentlyDeletedMenu { trashState.value = true }
}

/** The waypoint page's bar actions: edit it, or delete it after asking. */
@Composable
fun WaypointDetailActions(
    waypoint: Waypoint, context: Context, store: TrackStore, editing: MutableState<Pair<Waypoint, Boolean>?>,
    confirmTitle: MutableState<String?>, confirmMessage: MutableState<String?>, pages: SnapshotStateList<LibraryPage>,
    confirmAction: MutableState<() -> Unit>,
) {
    IconButton("edit", stringResource(R.string.action_edit), Tok.accent) { editing.value = waypoint to false }
    IconButton("delete", stringResource(R.string.action_delete), Tok.accent) {
        confirmTitle.value = context.getString(R.string.waypoint_delete_confirm)
        confirmMessage.value = null
        confirmAction.value = { store.deleteWaypoint(waypoint.id); pages.removeLastOrNull() }
    }
}

/** Shows the track on the map. */
class TrackMapAction(private val nav: AppNavigation, private val track: Track) : () -> Unit {
    override fun invoke() = nav.showOnMap(track.id)
}

/** Exports the track as [extension] ("gpx", "kml" or "kmz") and shares the file. */
class TrackExportAction(private val scope: CoroutineScope, private val context: Context, private val track: Track, private val extension: String) : () -> Unit {
    override fun invoke() {
        scope.launch { share(context, track, ExportFormat.entries.first { it.extension == extension }) }
    }
}

/** Opens the dialog or screen that [state] holds the track for. */
class OpenTrackDialogAction(private val state: MutableState<Track?>, private val track: Track) : () -> Unit {
    override fun invoke() {
        state.value = track
    }
}

/** Records on into the finished [track] and shows it on the map. */
class TrackContinueAction(private val track: Track, private val nav: AppNavigation) : () -> Unit {
    override fun invoke() {
        AppServices.recorder.attach(track, false)
        nav.showOnMap(track.id)
    }
}

/** Asks before moving the track to the trash; confirming also leaves its page. */
class TrackDeleteAction(
    private val context: Context, private val title: MutableState<String?>, private val message: MutableState<String?>,
    private val store: TrackStore, private val track: Track, private val pages: SnapshotStateList<LibraryPage>,
    private val action: MutableState<() -> Unit>,
) : () -> Unit {
    override fun invoke() {
        title.value = context.getString(R.string.track_delete_confirm)
        // The track stays in the trash for a while instead of being removed at once.
        message.value = context.getString(R.string.trash_kept_7_days)
        action.value = { store.moveToTrash(track.id); pages.removeLastOrNull() }
    }
}
