package com.braderio.trailog.ui.library

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.design.Tok
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.model.displayName
import com.braderio.trailog.ui.MapCardsKtExternalSyntheticLambda12
import com.braderio.trailog.util.DateFmt
import com.braderio.trailog.util.rangeBearing
import com.itrailog.app.R
import java.text.Collator
import java.time.ZoneId

/**
 * The waypoints matching [search], in the stored sort. A tap opens one ([onOpen] with its id); the
 * row menu edits it ([onEdit]), shows it on the map or deletes it, as does a swipe to the start.
 */
@Composable
fun WaypointsList(search: String, onOpen: (Long) -> Unit, onEdit: (Waypoint) -> Unit) {
    val store = AppServices.store
    val nav = AppServices.navigation
    val waypoints by store.waypoints.collectAsState()
    val position by AppServices.location.latest.collectAsState()
    val units by AppServices.settings.units.units.collectAsState()
    val sort by AppServices.settings.waypointSort.flow.collectAsState()
    // Every change of position recomputes the list below, since [here] is one of its keys.
    val here = position?.let { LatLon(it.latitude, it.longitude) }
    val shown = remember(waypoints, search, sort, here) {
        val query = search.trim()
        // A blank search matches every waypoint.
        waypoints.filter { it.displayName.contains(query, ignoreCase = true) }.sortedWith(waypointOrder(sort, here))
    }
    LazyColumn(Modifier.fillMaxSize()) {
        // Shown both when there are no waypoints and when the search matches none.
        if (shown.isEmpty()) {
            item { EmptyState("location_on", stringResource(R.string.library_waypoints), stringResource(R.string.waypoint_add_current)) }
        }
        // Keyed by id, so each row's swipe state stays with its waypoint when a new position
        // reorders the list.
        itemsIndexed(shown, key = { _, waypoint -> waypoint.id }) { index, waypoint ->
            if (index > 0) HorizontalDivider(Modifier.padding(start = 58.dp), 0.5.dp, Tok.divider)
            val menu = listOf(
                MenuItem(stringResource(R.string.action_edit), onClick = WaypointAction(onEdit, waypoint)),
                MenuItem(stringResource(R.string.action_view_on_map), onClick = MapCardsKtExternalSyntheticLambda12(nav, waypoint, 3)),
                MenuItem(stringResource(R.string.action_delete), danger = true, onClick = { store.deleteWaypoint(waypoint.id) }),
            )
            val viewOnMap = stringResource(R.string.action_view_on_map) to MapCardsKtExternalSyntheticLambda12(nav, waypoint, 2)
            // Swiping to the start deletes at once, with no question, like the menu's delete.
            SwipeRow({ store.deleteWaypoint(waypoint.id) }, viewOnMap, menu, WaypointIdAction(onOpen, waypoint)) {
                // Distance and bearing from here when there is a fix, else the time it was taken.
                val subtitle = rangeBearing(here, waypoint.coordinate, units)
                    ?: waypoint.time?.let { DateFmt.shortDate(it, true, ZoneId.systemDefault()) }.orEmpty()
                WaypointRow(waypoint, waypoint.displayName, subtitle)
            }
        }
    }
}

/** The order of [WaypointSort] named [sort]: newest first, nearest to [here] first, or by name. */
internal fun waypointOrder(sort: String, here: LatLon?): Comparator<Waypoint> =
    when (WaypointSort.entries.firstOrNull { it.name == sort } ?: WaypointSort.RECENT) {
        // A stored name that matches no [WaypointSort] entry sorts as RECENT.
        WaypointSort.RECENT -> compareByDescending { it.createdAt }
        // Without a fix there is nothing to measure from, so the list keeps the newest first.
        WaypointSort.DISTANCE -> here?.let { SortedWaypointsComparator(it) } ?: compareByDescending { it.createdAt }
        // Sorted by name with the default locale's collator, taken when the order is built.
        WaypointSort.NAME -> CollatorComparator(Collator.getInstance())
    }
