/*
 * Shows the track and waypoint library as a modal bottom sheet and stacks its dialogs on top:
 * rename, confirm, empty trash, direction choice, URL import and waypoint editing. LibrarySheet
 * creates every piece of dialog and page state as a remembered MutableState holder. It hands the
 * holders themselves to LibrarySheetContent, which opens a dialog by writing to one. Each dialog
 * below the sheet is composed only while its holder is non-null or true, and it closes itself by
 * resetting that holder. Navigation requests re-sync the page stack, and sharing runs an export
 * first and then hands the file to the system chooser.
 */
package com.braderio.trailog.ui

import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.provider.DocumentsContract
import android.widget.Toast

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts.OpenDocument
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider

import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.LibrarySection
import com.braderio.trailog.data.ExportFormat
import com.braderio.trailog.data.TrackExport
import com.braderio.trailog.data.TrackImportCenter
import com.braderio.trailog.design.Tok
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.model.displayName
import com.braderio.trailog.ui.library.DeleteAllTrashDialog
import com.braderio.trailog.ui.library.IconButton
import com.braderio.trailog.ui.library.LibrarySwitcher
import com.braderio.trailog.ui.library.MenuItem
import com.braderio.trailog.ui.library.MoreMenu
import com.braderio.trailog.ui.library.WaypointEditor
import com.braderio.trailog.util.distance
import com.itrailog.app.R

import java.io.File

/**
 * The library shown as a modal bottom sheet, with its rename, confirmation, trash, direction,
 * URL import and waypoint editor dialogs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LibrarySheet(onDismiss: () -> Unit) {
    val nav = AppServices.navigation
    val store = AppServices.store
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)

    // The sheet holds a detail *stack*.
    val detailStack = remember { mutableStateListOf<LibraryPage>() }
    // Track selected for renaming.
    val renamingState = remember { mutableStateOf<Track?>(null) }
    // The holder object goes to LibrarySheetContent, while this delegate reads and writes the same
    // value here, so both sides see every change.
    var renaming by renamingState
    // Pending confirmation: the action run on confirm, its title and its message.
    val confirmActionState = remember { mutableStateOf<() -> Unit>({}) }
    // The confirm dialog is shown on confirmTitle alone. Whatever lambda this holder has when the
    // button is pressed is what runs, so the action and message must be set together with the
    // title.
    var confirmAction by confirmActionState
    val confirmTitleState = remember { mutableStateOf<String?>(null) }
    var confirmTitle by confirmTitleState
    val confirmMessageState = remember { mutableStateOf<String?>(null) }
    var confirmMessage by confirmMessageState
    val emptyingTrashState = remember { mutableStateOf(false) }
    var emptyingTrash by emptyingTrashState

    // These stay as State objects rather than values, so LibrarySheetContent reads the current
    // list each time it recomposes.
    val tracks = store.tracks.collectAsState()
    val waypoints = store.waypoints.collectAsState()
    // The search text, and the tracks whose trim or corridor download is open on their page.
    val searchState = rememberSaveable { mutableStateOf("") }
    val trimTrackState = remember { mutableStateOf<Track?>(null) }
    val downloadTrackState = remember { mutableStateOf<Track?>(null) }

    val importUrlState = remember { mutableStateOf(false) }
    var importUrlOpen by importUrlState
    val directionState = remember { mutableStateOf<Track?>(null) }
    var directionFor by directionState

    // Waypoint currently open in the detail form, with whether it is new.
    val editingState = remember { mutableStateOf<Pair<Waypoint, Boolean>?>(null) }
    var editingWaypoint by editingState

    // File pickers for import; the Downloads one opens at [DOWNLOADS_URI].
    val importDownloaded = rememberLauncherForActivityResult(OpenDocument()) { uri ->
        importTracks(context, store, uri)
    }
    val openDownloads = OpenDocumentsAt(DOWNLOADS_URI)
    val importFromDownloads = rememberLauncherForActivityResult(openDownloads) { uri ->
        importTracks(context, store, uri)
    }

    // Each request change re-syncs the detail stack; the last argument tells syncSettings which of
    // the two requests changed.
    LaunchedEffect(nav.openTrackRequest) { syncSettings(nav, detailStack, 0) }
    LaunchedEffect(nav.openWaypointRequest) { syncSettings(nav, detailStack, 1) }

    // Keyed on the stack size, so a push or pop restarts the effect. Replacing the top page in
    // place, for example size 2 to size 2, does not.
    LaunchedEffect(detailStack.size) {
        ensureEnriched(detailStack, sheetState)
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Tok.background,
        contentColor = Tok.textPrimary,
    ) {
        // LibrarySheetContent returns a function, which is invoked with the sheet's content scope
        // as its receiver.
        LibrarySheetContent(
            detailStack, nav, searchState, importFromDownloads, importDownloaded, context, importUrlState,
            editingState, renamingState, tracks, scope, store, directionState, trimTrackState, downloadTrackState,
            confirmTitleState, confirmMessageState, confirmActionState, emptyingTrashState, waypoints,
        )(this)
    }

    // The draft is keyed on the track id, so renaming another track starts from that track's
    // display name. The draft is saved exactly as typed: it is not trimmed and may be empty.
    renaming?.let { track ->
        var draft by remember(track.id) { mutableStateOf(track.displayName) }
        AlertDialog(
            onDismissRequest = { renaming = null },
            confirmButton = {
                TextButton(onClick = {
                    store.rename(track.id, draft)
                    renaming = null
                }) { Text(stringResource(R.string.action_save)) }
            },
            dismissButton = { TextButton(onClick = { renaming = null }) { Text(stringResource(R.string.action_cancel)) } },
            title = { Text(stringResource(R.string.action_rename)) },
            text = {
                OutlinedTextField(value = draft, onValueChange = { draft = it }, singleLine = true)
            },
            containerColor = Tok.surfaceRaised,
        )
    }
    // Cancel and outside taps only clear the title. The action and message stay in their holders
    // until the next confirmation overwrites them.
    confirmTitle?.let { title ->
        AlertDialog(
            onDismissRequest = { confirmTitle = null },
            confirmButton = {
                TextButton(onClick = { confirmAction(); confirmTitle = null }) {
                    // The confirm label is always the delete string in the selfDot colour,
                    // whatever action is pending.
                    Text(stringResource(R.string.action_delete), color = Tok.selfDot)
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmTitle = null }) { Text(stringResource(R.string.action_cancel)) }
            },
            title = { Text(title) },
            text = { Text(confirmMessage.orEmpty()) },
            containerColor = Tok.surfaceRaised,
        )
    }
    if (emptyingTrash) {
        DeleteAllTrashDialog(onDismiss = { emptyingTrash = false })
    }
    directionFor?.let { track ->
        DirectionDialog(track = track, onDismiss = { directionFor = null })
    }
    if (importUrlOpen) {
        UrlImportDialog(onDismiss = { importUrlOpen = false })
    }
    // The editor reports closing through its trailing lambda, which clears the holder and removes
    // the editor.
    editingWaypoint?.let { (wp, isNew) ->
        WaypointEditor(wp, isNew) { editingWaypoint = null }
    }
}

// ── Root bar

/** Top bar of the library root: the section switcher and the "more" menu. */
@Composable
fun RootBar(active: LibrarySection, onSelect: (LibrarySection) -> Unit, menuActions: List<MenuItem?>) {
    Row(Modifier.fillMaxWidth().padding(start = 16.dp, top = 12.dp, end = 8.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        LibrarySwitcher(active = active, onSelect = onSelect)
        // The weighted spacer takes all the free width, which pushes the menu to the right edge.
        Spacer(Modifier.weight(1f))
        MoreMenu(items = menuActions)
    }
}

/**
 * Bar for detail pages. The back button is always shown, the title is optional and defaults to
 * empty, and the trailing slot supplies the right-hand actions.
 */
@Composable
fun DetailBar(
    title: String = "",
    onBack: () -> Unit,
    trailing: @Composable () -> Unit,
) {
    // Title centered in the bar, with the back button overlapping its left and the trailing
    // actions on its right.
    Box(
        Modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(horizontal = 4.dp),
    ) {
        Row(Modifier.align(Alignment.CenterStart)) {
            IconButton(icon = "arrow_back_ios_new", contentDescription = stringResource(R.string.action_back), tint = Tok.accent, onClick = onBack)
        }
        // With an empty title no Text is composed, so the bar shows only the back button and the
        // trailing actions.
        if (title.isNotEmpty()) {
            Text(title, fontSize = 17.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.align(Alignment.Center))
        }
        // Zero spacing places the trailing actions flush against each other.
        Row(Modifier.align(Alignment.CenterEnd), horizontalArrangement = Arrangement.spacedBy(0.dp)) {
            trailing()
        }
    }
}

// ── Direction prompt

@Composable
fun DirectionDialog(track: Track, onDismiss: () -> Unit) {
    val navigation = AppServices.navigation
    val location = AppServices.location.latest.value
    val units = AppServices.settings.units.units.value
    // Holds the track's start and end points. It stays null until loadDirectionLocation fills it,
    // and until then both labels show only the direction text.
    val endpoints = remember { mutableStateOf<Pair<LatLon, LatLon>?>(null) }
    LaunchedEffect(track.id) { loadDirectionLocation(track, endpoints) }
    val fromStart = stringResource(R.string.nav_from_start)
    val fromEnd = stringResource(R.string.nav_from_end)
    val directionFormat = stringResource(R.string.nav_from_distance)
    val nearer = stringResource(R.string.nav_nearer)
    val trackName = AppServices.navigator.trackName

    // Button label: the direction, the distance to the endpoint it starts from, and a "nearer" hint.
    fun label(reversed: Boolean): String {
        val base = if (reversed) fromEnd else fromStart
        val (start, end) = endpoints.value ?: return base
        val here = location ?: return base
        // distanceBetween writes the distance in metres into the first element of the results
        // array.
        val dStart = FloatArray(1); Location.distanceBetween(here.latitude, here.longitude, start.latitude, start.longitude, dStart); val ds = dStart[0].toDouble()
        val dEnd = FloatArray(1); Location.distanceBetween(here.latitude, here.longitude, end.latitude, end.longitude, dEnd); val de = dEnd[0].toDouble()
        val mine = if (reversed) de else ds
        val isNearer = if (reversed) de < ds else ds <= de
        val m = distance(mine, units)
        // The format gets two arguments, the direction text and the value with its unit. The
        // nearer hint is appended after formatting.
        return String.format(directionFormat, base, "${m.value} ${m.unit}") + if (isNearer) nearer else ""
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Column {
                // Both buttons start navigation on the same track with the direction flag set,
                // then close the dialog.
                TextButton(onClick = {
                    navigation.startNavigation(track, reversed = false)
                    onDismiss()
                }) { Text(label(false)) }
                TextButton(onClick = {
                    navigation.startNavigation(track, reversed = true)
                    onDismiss()
                }) { Text(label(true)) }
            }
        },
        title = { Text(stringResource(R.string.nav_direction_title)) },
        text = {
            if (!trackName.isNullOrEmpty()) {
                // The body shows the navigator's trackName rather than a name taken from [track].
                // It is left empty when trackName is null or empty.
                Text(trackName,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis)
            }
        },
        containerColor = Tok.surfaceRaised,
    )
}

/** Document URI of the primary storage's Download folder, the start location of the Downloads import picker. */
val DOWNLOADS_URI: Uri = DocumentsContract.buildDocumentUri(
    "com.android.externalstorage.documents", "primary:Download",
)

// ── Import: URL dialog and feedback ────────────────────────────────────────────

@Composable
fun UrlImportDialog(onDismiss: () -> Unit) {
    // The text is remembered without a key, so each time the dialog re-enters composition it
    // starts blank.
    var urlText by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    TrackImportCenter.importUrl(urlText.trim())
                    onDismiss()
                },
                enabled = urlText.isNotBlank(),
            ) {
                Text(stringResource(R.string.action_import_url))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.action_cancel))
            }
        },
        title = { Text(stringResource(R.string.import_url_dialog_title)) },
        text = {
            OutlinedTextField(
                value = urlText,
                onValueChange = { urlText = it },
                singleLine = true,
            )
        },
        containerColor = Tok.surfaceRaised,
    )
}

/**
 * Shows the import result while the import centre's message is non-null. Because onDismissRequest
 * does nothing, back presses and outside taps leave the dialog open, and closing is left to the
 * button that feedbackConfirm supplies. The effect restarts each time isImporting flips.
 */
@Composable
fun ImportFeedback() {
    val isImporting by TrackImportCenter.isImporting.collectAsState()
    val message = TrackImportCenter.message.collectAsState().value
    val context = LocalContext.current
    LaunchedEffect(isImporting) { observeImport(context, isImporting) }
    message?.let { text ->
        AlertDialog(onDismissRequest = {  }, confirmButton = {
            feedbackConfirm()
        },
        title = { feedbackTitle() },
        text = { feedbackText(text) },
        containerColor = Tok.surfaceRaised) }
}

/** Exports [track] in [format] and opens the system share sheet; a failed export shows a toast. */
internal suspend fun share(context: Context, track: Track, format: ExportFormat) {
    // Only the export is inside runCatching. shareFile runs in onSuccess, so an exception from it
    // propagates to the caller.
    runCatching {
        val store = AppServices.store
        val settings = AppServices.settings
        val units = settings.units.units.value
        TrackExport.export(store, track, format, context, units)
    }.onSuccess { file ->
        shareFile(context, file, format.mimeType)
    }.onFailure { error ->
        Toast.makeText(
            context,
            context.getString(R.string.export_failed, error.localizedMessage.orEmpty()),
            Toast.LENGTH_LONG,
        ).show()
    }
}

/** Shares [file] through the app's [FileProvider] (authority `{packageName}.files`). */
fun shareFile(context: Context, file: File, mime: String) {
    val authority = "${context.packageName}.files"
    // getUriForFile throws when no provider with this authority is configured for the file's
    // directory.
    val uri = FileProvider.getUriForFile(context, authority, file)

    val shareIntent = Intent(Intent.ACTION_SEND)
        .setType(mime)
        .putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // The chooser uses the file name as its title.
    context.startActivity(Intent.createChooser(shareIntent, file.name))
}
