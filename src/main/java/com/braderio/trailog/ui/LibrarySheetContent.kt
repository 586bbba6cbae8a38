/*
 * Draws the library bottom sheet as either a root view or a detail page, chosen by the top entry
 * of the back stack held in pages. The root view shows a tab bar with a section menu, a search
 * field, and a list of tracks or waypoints. Lists and menus push pages through callbacks. Pages
 * are popped by system back, by a detail bar's back button, or on their own once their track or
 * waypoint no longer exists. Dialogs and overlays are driven by MutableState holders that the
 * caller owns, such as editing, renaming, trimming, downloading and the confirm title, message and
 * action, so writing one here opens UI that is drawn elsewhere.
 */
package com.braderio.trailog.ui

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.LibrarySection
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.data.TrackImportCenter
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.design.DarkSheetWindow
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.ui.library.MenuItem
import com.braderio.trailog.ui.library.RecentlyDeletedList
import com.braderio.trailog.ui.library.SearchField
import com.braderio.trailog.ui.library.TrackDetail
import com.braderio.trailog.ui.library.TrackSort
import com.braderio.trailog.ui.library.TrackTrimScreen
import com.braderio.trailog.ui.library.TracksList
import com.braderio.trailog.ui.library.WaypointDetail
import com.braderio.trailog.ui.library.WaypointSort
import com.braderio.trailog.ui.library.WaypointsList
import com.itrailog.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps only references to state and services handed in by the caller, so anything written through
 * these holders is seen by every other reader of them.
 */
class LibrarySheetContent(val pages: SnapshotStateList<LibraryPage>, val nav: AppNavigation, val searchState: MutableState<String>, val phoneImportLauncher: ManagedActivityResultLauncher<Array<String>, *>, val anywhereImportLauncher: ManagedActivityResultLauncher<Array<String>, *>, val context: Context, val urlState: MutableState<Boolean>, val editingState: MutableState<Pair<Waypoint, Boolean>?>, val renamingState: MutableState<Track?>, val tracksState: State<List<Track>>, val scope: CoroutineScope, val store: TrackStore, val directionState: MutableState<Track?>, val trimTrackState: MutableState<Track?>, val downloadTrackState: MutableState<Track?>, val confirmTitleState: MutableState<String?>, val confirmMessageState: MutableState<String?>, val confirmActionState: MutableState<() -> Unit>, val emptyingTrashState: MutableState<Boolean>, val waypointsState: State<List<Waypoint>>) {
    /**
     * Calling the instance redraws the whole sheet, and what appears depends only on the top of
     * pages and, at the root, on nav.librarySection.
     */
    @Composable
    operator fun invoke(sheetScope: ColumnScope) {
        DarkSheetWindow()
        // Back is intercepted only while a sub page exists, so at the root the system back press
        // reaches whatever other back handling is active.
        val inSubPage = pages.isNotEmpty()
        // The remembered lambda reads pages at call time, so it stays correct across recompositions
        // without being rebuilt.
        BackHandler(enabled = inSubPage, onBack = remember<() -> Unit> { { pages.removeLastOrNull() } })
        // The sheet takes 94% of the available height, leaving a strip above it uncovered.
        val sheetHeight = Modifier.fillMaxHeight(0.94f)
        Column(modifier = sheetHeight, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // A null top, meaning an empty stack, selects the root view.
            val page = pages.lastOrNull()
            if (page == null) {
                val section = nav.librarySection
                // Switching tabs clears the search, so a query typed for tracks is not applied to
                // waypoints.
                val onLibraryTabChange = remember(nav, searchState) {
                    { tab: LibrarySection ->
                        nav.librarySection = tab
                        searchState.value = ""
                    }
                }
                val menuItems: List<MenuItem?>
                if (section == LibrarySection.TRACKS) {
                    val onImportPhoneClick = remember(phoneImportLauncher) { { phoneImportLauncher.launch(arrayOf("*/*")) } }
                    val onImportAnywhereClick = remember(anywhereImportLauncher) { { anywhereImportLauncher.launch(arrayOf("*/*")) } }
                    val onImportUrlClick = remember { { urlState.value = true } }
                    // While an import runs, all three import entries are disabled, which blocks
                    // starting a second import from this menu.
                    val isImporting by TrackImportCenter.isImporting.collectAsState()
                    // The sort setting is stored as an enum name string, and each sort entry is
                    // checked when its name equals it.
                    val trackSort by AppServices.settings.trackSort.flow.collectAsState()
                    val importFromPhone = MenuItem(label = stringResource(R.string.import_from_phone), icon = "smartphone", enabled = !isImporting, onClick = onImportPhoneClick)
                    val importFromAnywhere = MenuItem(label = stringResource(R.string.import_from_anywhere), icon = "cloud", enabled = !isImporting, onClick = onImportAnywhereClick)
                    val importFromUrl = MenuItem(label = stringResource(R.string.import_from_url), icon = "link", enabled = !isImporting, onClick = onImportUrlClick)
                    val shareHintText = stringResource(R.string.import_share_hint)
                    // The share hint is a disabled entry whose click does nothing, so it only
                    // shows text.
                    val shareHintClick = remember<() -> Unit> { {} }
                    // A null entry is drawn as a divider
                    val headerItems = listOf(importFromPhone, importFromAnywhere, importFromUrl, MenuItem(label = shareHintText, icon = "share", enabled = false, onClick = shareHintClick), null)
                    // remember is called once per enum entry inside map; the entry count is fixed,
                    // so the call order stays stable across compositions.
                    val sortItems = TrackSort.entries.map { sort ->
                        MenuItem(label = sort.label, checked = sort.name == trackSort, onClick = remember(sort) { { AppServices.settings.trackSort.set(sort.name) } })
                    }
                    // The tracks menu is three import entries, the hint, a divider, and then one
                    // entry per TrackSort value.
                    menuItems = headerItems + sortItems
                } else {
                    // A waypoint just added from the menu opens the editor with true as the pair's
                    // second value, while one coming from the list passes false.
                    val onWaypointAdded = remember<(Pair<Waypoint, Boolean>) -> Unit> { { editingState.value = it } }
                    val waypointStore = AppServices.store
                    val menuScope = rememberCoroutineScope()
                    val waypointSortState = AppServices.settings.waypointSort.flow.collectAsState()
                    val waypointListState = waypointStore.waypoints.collectAsState()
                    val hintText = stringResource(R.string.waypoint_add_current)
                    val onAddCurrent = remember(waypointStore, context) { { waypointStore.addCurrentLocation(context, onWaypointAdded) } }
                    val waypointMenu = mutableListOf<MenuItem?>(MenuItem(label = hintText, icon = "add_location_alt", onClick = onAddCurrent))
                    // With no waypoints the menu holds only the add entry, and the sort options
                    // and export appear once at least one waypoint exists.
                    if (waypointListState.value.isNotEmpty()) {
                        waypointMenu.add(null)
                        val sortItems = WaypointSort.entries.map { sort ->
                            MenuItem(label = sort.label, checked = sort.name == waypointSortState.value, onClick = remember(sort) { { AppServices.settings.waypointSort.set(sort.name) } })
                        }
                        waypointMenu.addAll(sortItems)
                        waypointMenu.add(null)
                        val exportFeedbackText = stringResource(R.string.waypoint_export_all)
                        // The lambda reads both State objects at click time, so export uses the
                        // current list and sort even though the lambda is not rebuilt when they
                        // change.
                        val onExportAll = remember<() -> Unit>(menuScope, waypointListState, waypointSortState, context) {
                            { menuScope.launch { shareWaypoints(context, waypointListState.value, waypointSortState.value) } }
                        }
                        waypointMenu.add(MenuItem(label = exportFeedbackText, icon = "ios_share", onClick = onExportAll))
                    }
                    menuItems = waypointMenu
                }
                RootBar(section, onLibraryTabChange, menuItems)
                val search = searchState.value
                // The field writes straight into searchState, and the next composition passes the
                // new text to both the field and the list.
                val onSearchChange = remember(searchState) { { value: String -> searchState.value = value } }
                val hint = if (section == LibrarySection.TRACKS) {
                    stringResource(R.string.library_search_tracks)
                } else {
                    stringResource(R.string.library_search_waypoints)
                }
                val searchModifier = Modifier.padding(horizontal = 16.dp).padding(bottom = 4.dp)
                SearchField(search, onSearchChange, hint, searchModifier)
                if (section == LibrarySection.TRACKS) {
                    // Selecting a track pushes its page on top, and earlier pages stay below it
                    // for back.
                    val onSelect = remember<(Long) -> Unit> { { id -> pages.add(LibraryPage.TrackPage(id)) } }
                    // Writing renamingState from a list result opens the rename flow owned by the
                    // caller.
                    val onTrackResult = remember<(Track) -> Unit> { { renamingState.value = it } }
                    val onOpenTrash = remember<() -> Unit> { { pages.add(LibraryPage.Trash) } }
                    TracksList(search, onSelect, onTrackResult, onOpenTrash)
                } else {
                    val onOpenWaypoint = remember<(Long) -> Unit> { { id -> pages.add(LibraryPage.WaypointPage(id)) } }
                    val onWaypointResult = remember<(Waypoint) -> Unit> { { editingState.value = it to false } }
                    WaypointsList(search, onOpenWaypoint, onWaypointResult)
                }
            } else {
                // Routing follows only the top page of the back stack in pages, and the earlier
                // pages stay untouched until it is popped.
                if (page is LibraryPage.TrackPage) {
                    // The page stores only an id, so the track is looked up again in tracksState
                    // on every composition and always reflects the latest data.
                    val track = tracksState.value.firstOrNull { it.id == page.id }
                    if (track == null) {
                        // The track is gone, leave its page
                        LaunchedEffect(Unit) { pages.removeLastOrNull() }
                    } else {
                        // The same id gates both the trim and download overlays, so each one
                        // appears only for the track shown on this page.
                        val trimmedId = track.id
                        val onBack = remember<() -> Unit> { { pages.removeLastOrNull() } }
                        DetailBar(onBack = onBack) {
                            TrackMoreMenuContent(track, nav, context, scope, store, confirmTitleState, confirmMessageState, renamingState, directionState, trimTrackState, downloadTrackState, pages, confirmActionState)
                        }
                        TrackDetail(track)
                        // A trim request for a different track is ignored here and left set,
                        // rather than being shown over this one.
                        val trimmed = if (trimTrackState.value?.id == trimmedId) {
                            trimTrackState.value
                        } else {
                            null
                        }
                        if (trimmed != null) {
                            val onTrimClose = remember<() -> Unit> { { trimTrackState.value = null } }
                            TrackTrimScreen(trimmed, onTrimClose)
                        }
                        // The download overlay follows the same rule as trimming and closes by
                        // clearing downloadTrackState.
                        val download = if (downloadTrackState.value?.id == trimmedId) {
                            downloadTrackState.value
                        } else {
                            null
                        }
                        if (download != null) {
                            val onDownloadClose = remember<() -> Unit> { { downloadTrackState.value = null } }
                            OfflineDownloadScreen(download, onDownloadClose)
                        }
                    }
                } else if (page != LibraryPage.Trash) {
                    if (page is LibraryPage.WaypointPage) {
                        // The waypoint lookup uses the waypointsState passed in, not
                        // AppServices.store.waypoints, so the detail page and the root list
                        // may read from different sources.
                        val waypoint = waypointsState.value.firstOrNull { it.id == page.id }
                        // A missing waypoint is handled as a missing track is, with one pop from
                        // an effect.
                        if (waypoint == null) {
                            // The waypoint is gone, leave its page
                            LaunchedEffect(Unit) { pages.removeLastOrNull() }
                        } else {
                            val title: String = stringResource(R.string.waypoint_title)
                            val onBack = remember<() -> Unit> { { pages.removeLastOrNull() } }
                            DetailBar(title, onBack) {
                                // The waypoint's actions receive the shared editing and confirm
                                // holders, so edits and deletions run through dialogs drawn
                                // outside this sheet.
                                WaypointDetailActions(waypoint, context, store, editingState, confirmTitleState, confirmMessageState, pages, confirmActionState)
                            }
                            WaypointDetail(waypoint)
                        }
                    } else {
                        throw NoWhenBranchMatchedException()
                    }
                } else {
                    // The trash page lists recently deleted items, and its bar action receives
                    // emptyingTrashState to track emptying the trash.
                    val trashTitle = stringResource(R.string.trash_title)
                    val onBack = remember<() -> Unit> { { pages.removeLastOrNull() } }
                    DetailBar(trashTitle, onBack) {
                        TrashActions(emptyingTrashState)
                    }
                    RecentlyDeletedList()
                }
            }
        }
    }
}
