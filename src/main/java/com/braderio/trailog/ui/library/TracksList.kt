/*
 * Shows the library's list of saved tracks and the pieces it shares with other lists: a swipeable
 * row with a long-press menu, sort comparators, section labels, the trash dialog and the section
 * switcher. TracksList collects the tracks, the trash, the live recording, units and sort from
 * AppServices, then filters and orders them with trackOrder. Each track is drawn inside a
 * SwipeRow. SwipeRow's swipe handler always returns false, so only the action it runs can change
 * the list. SwipeRow and MoreMenu each keep their own remembered open flag and pass it, with their
 * items, to LibraryComponentsLambda11.
 */
package com.braderio.trailog.ui.library

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.LibrarySection
import com.braderio.trailog.design.MSIcon
import com.braderio.trailog.design.Tok
import com.braderio.trailog.geo.TrackEnrichTask
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.displayName
import com.braderio.trailog.ui.MapScreenLambda12
import com.itrailog.app.R
import java.text.Collator

/**
 * The saved tracks matching [search], in the stored sort, under the recording in progress. A tap
 * opens a track ([onOpen] with its id); the row menu shows it on the map, renames it ([onRename])
 * or moves it to the trash, as does a swipe to the start. The trash is reached from the last row.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TracksList(search: String, onOpen: (Long) -> Unit, onRename: (Track) -> Unit, onOpenTrash: () -> Unit) {
    val store = AppServices.store
    val nav = AppServices.navigation
    val tracks by store.tracks.collectAsState()
    val trashed by store.trashed.collectAsState()
    val live by AppServices.recorder.track.collectAsState()
    val units by AppServices.settings.units.units.collectAsState()
    val sort by AppServices.settings.trackSort.flow.collectAsState()
    // Recomputed only when tracks, the live track, the search or the sort change; units are not a
    // key because they only change row text. Leaving out the live id keeps the recording from
    // showing twice, under its own header and among the saved rows. Example: the search "  lake "
    // is trimmed to "lake" and matches "Lakeside Walk" regardless of case.
    val shown = remember(tracks, live, search, sort) {
        val query = search.trim()
        tracks.filter { it.id != live?.id && it.displayName.contains(query, ignoreCase = true) }.sortedWith(trackOrder(sort))
    }
    LazyColumn(Modifier.fillMaxSize()) {
        // The recording section exists only while recorder.track holds a value. Its header is
        // sticky, so it stays at the top while the saved rows scroll under it.
        live?.let { track ->
            stickyHeader { SectionLabel(stringResource(R.string.tracks_recording_now)) }
            item { LiveTrackRow(track, AppServices.recorder, units, MapScreenLambda12(nav, 6)) }
            item { SectionLabel(stringResource(R.string.tracks_saved), 16.dp) }
        }
        // Shown only when nothing is recording and no saved track matches. During a recording with
        // no matches, the "saved" label stands alone.
        if (shown.isEmpty() && live == null) {
            item { EmptyState("route", stringResource(R.string.library_tracks), stringResource(R.string.import_share_hint)) }
        }
        // Keyed by track id, so each row keeps its swipe state and LaunchedEffect when sorting or
        // filtering moves it. Duplicate ids would make LazyColumn throw. The first row gets no
        // divider above it.
        itemsIndexed(shown, key = { _, track -> track.id }) { index, track ->
            if (index > 0) HorizontalDivider(Modifier.padding(start = 112.dp), 0.5.dp, Tok.divider)
            // Fills in the place name and statistics of an imported or older track once.
            LaunchedEffect(track.id) { TrackEnrichTask(store, track, 8)(this) }
            val menu = listOf(
                MenuItem(stringResource(R.string.action_show_on_map), onClick = { nav.showOnMap(track.id) }),
                MenuItem(stringResource(R.string.action_rename), onClick = { onRename(track) }),
                MenuItem(stringResource(R.string.action_delete), danger = true, onClick = TrackActionCallback(store, track, 5)),
            )
            // The swipe to the end and the menu's first item both call nav.showOnMap with this id.
            // The menu list is rebuilt on every composition of the row.
            SwipeRow(TrackActionCallback(store, track, 0), stringResource(R.string.action_show_on_map) to { nav.showOnMap(track.id) }, menu, { onOpen(track.id) }) {
                TrackRow(track, units)
            }
        }
        // The trash entry comes after every track and appears only while the trash holds
        // something.
        if (trashed.isNotEmpty()) {
            item {
                Row(
                    Modifier.fillMaxWidth().clickable(onClick = onOpenTrash).padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    MSIcon("delete", size = 20.dp, tint = Tok.textSecondary)
                    Spacer(Modifier.width(12.dp))
                    // weight(1f) takes the leftover width, which pushes the count to the right
                    // edge.
                    Text(stringResource(R.string.trash_title), color = Tok.textPrimary, fontSize = 15.sp, modifier = Modifier.weight(1f))
                    Text(trashed.size.toString(), color = Tok.textSecondary, fontSize = 15.sp)
                }
            }
        }
    }
}

/** The order of [TrackSort] named [sort]: newest, longest, longest-lasting first, or by name. */
internal fun trackOrder(sort: String): Comparator<Track> =
    when (TrackSort.entries.firstOrNull { it.name == sort } ?: TrackSort.RECENT) {
        // A stored sort name that matches no TrackSort falls back to RECENT, newest start first.
        TrackSort.RECENT -> compareByDescending { it.startDate }
        TrackSort.DISTANCE -> compareByDescending { it.distance }
        // A track with no endDate counts as zero length. Example: start 1000, end 4600 gives 3600;
        // start 1000, end null gives 0 and sorts after any track with a positive span.
        TrackSort.DURATION -> compareByDescending { (it.endDate ?: it.startDate) - it.startDate }
        // A fresh Collator for the default locale is built on every call, so name order follows
        // local language rules rather than raw character codes.
        TrackSort.NAME -> TrackNameComparator(Collator.getInstance())
    }

/** A small heading over a part of a list, [top] below what comes before it. */
@Composable
fun SectionLabel(text: String, top: Dp = 0.dp) {
    // The opaque background hides rows scrolling under a sticky header. [top] adds to a fixed
    // 8.dp, so 16.dp gives a 24.dp top padding.
    Text(
        text.uppercase(), color = Tok.textSecondary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
        modifier = Modifier.fillMaxWidth().background(Tok.background).padding(start = 16.dp, top = top + 8.dp, bottom = 6.dp),
    )
}

/**
 * A list row: a tap runs [onClick], a long press opens [menu]; swiping to the start runs [onSwipe]
 * (to the trash) and swiping to the end runs [leading]'s action, labelled by its text.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun SwipeRow(
    onSwipe: () -> Unit,
    leading: Pair<String, () -> Unit>?,
    menu: List<MenuItem>,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Holds whether the long-press menu is open across recompositions; the DropdownMenu's dismiss
    // handler resets it.
    val menuOpen = remember { mutableStateOf(false) }
    // The action runs here and false is returned, so the state never settles as dismissed and the
    // row slides back into place.
    val state = rememberSwipeToDismissBoxState(confirmValueChange = { value ->
        when (value) {
            SwipeToDismissBoxValue.EndToStart -> onSwipe()
            // With no leading action nothing runs, and enableDismissFromStartToEnd below also
            // turns that swipe direction off.
            SwipeToDismissBoxValue.StartToEnd -> leading?.second?.invoke()
            SwipeToDismissBoxValue.Settled -> Unit
        }
        // The row springs back: the action, not the swipe, decides what leaves the list.
        false
    })
    SwipeToDismissBox(
        state = state,
        modifier = modifier,
        enableDismissFromStartToEnd = leading != null,
        backgroundContent = {
            val toStart = state.dismissDirection == SwipeToDismissBoxValue.EndToStart
            Row(
                Modifier.fillMaxSize().background(if (toStart) Tok.danger else Tok.accent).padding(horizontal = 20.dp),
                horizontalArrangement = if (toStart) Arrangement.End else Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Swiping to the start shows a delete glyph on the danger colour. The other
                // direction shows the leading label, which is empty when there is none.
                if (toStart) MSIcon("delete", size = 22.dp, tint = Tok.textOnAccent)
                else Text(leading?.first.orEmpty(), color = Tok.textOnAccent, fontSize = 15.sp)
            }
        },
    ) {
        // The row's own background covers the coloured swipe layer beneath it until the row is
        // dragged aside.
        Box(Modifier.fillMaxWidth().background(Tok.background).combinedClickable(onClick = onClick, onLongClick = { menuOpen.value = true })) {
            content()
            // Placed inside the row's Box so the menu opens anchored to the pressed row.
            DropdownMenu(menuOpen.value, { menuOpen.value = false }, containerColor = Tok.surfaceRaised) {
                LibraryComponentsLambda11(menu, menuOpen, 1)(this)
            }
        }
    }
}

/** The trash page's "delete all", which asks first ([onDeleteAll] opens the question). */
@Composable
fun RecentlyDeletedMenu(onDeleteAll: () -> Unit) {
    TextButton(onClick = onDeleteAll) { Text(stringResource(R.string.trash_delete_all), color = Tok.danger) }
}

/** Asks before deleting every track in the trash for good. */
@Composable
fun DeleteAllTrashDialog(onDismiss: () -> Unit) {
    val store = AppServices.store
    // The trash is collected here, so the plural count and the set deleted on confirm both follow
    // the current trash.
    val trashed by store.trashed.collectAsState()
    // On confirm, each trashed id is passed to store.delete in turn, then the dialog closes.
    // Cancel and tapping outside only close it.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                trashed.forEach { store.delete(it.id) }
                onDismiss()
            }) { Text(stringResource(R.string.trash_delete_all), color = Tok.danger) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_cancel)) } },
        text = { Text(pluralStringResource(R.plurals.trash_delete_all_confirm, trashed.size, trashed.size), color = Tok.textPrimary) },
        containerColor = Tok.surfaceRaised,
    )
}

/** The two library sections side by side; the [active] one is highlighted. */
@Composable
fun LibrarySwitcher(active: LibrarySection, onSelect: (LibrarySection) -> Unit) {
    // Works as a segmented control. The outer surface with 2.dp padding frames the sections, and
    // the selected one is raised on surfaceRaised.
    Row(Modifier.background(Tok.surface, RoundedCornerShape(10.dp)).padding(2.dp)) {
        for (section in LibrarySection.entries) {
            val selected = section == active
            Text(
                section.title,
                color = if (selected) Tok.textPrimary else Tok.textSecondary,
                fontSize = 14.sp,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                modifier = Modifier
                    .background(if (selected) Tok.surfaceRaised else Tok.surface, RoundedCornerShape(8.dp))
                    .clickable { onSelect(section) }
                    .padding(horizontal = 14.dp, vertical = 6.dp),
            )
        }
    }
}

/** A glyph button that opens [items] as a menu; a null entry is a divider. */
@Composable
fun MoreMenu(items: List<MenuItem?>, icon: String = "more_horiz", description: String = stringResource(R.string.action_more)) {
    // Holds whether this menu is open; the glyph button sets it and the DropdownMenu's dismiss
    // clears it.
    val open = remember { mutableStateOf(false) }
    Box {
        IconButton(icon, description, Tok.accent) { open.value = true }
        DropdownMenu(open.value, { open.value = false }, containerColor = Tok.surfaceRaised) {
            LibraryComponentsLambda11(items, open, 0)(this)
        }
    }
}
