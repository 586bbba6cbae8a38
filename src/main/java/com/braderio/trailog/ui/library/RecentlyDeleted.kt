package com.braderio.trailog.ui.library

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.design.Tok
import com.itrailog.app.R
import kotlin.math.ceil
import kotlin.math.max

/**
 * The tracks in the trash, each with the days it has left: a tap restores one, a swipe to the
 * start or the menu's delete removes it for good.
 */
@Composable
fun RecentlyDeletedList() {
    val store = AppServices.store
    val trashed by store.trashed.collectAsState()
    val units by AppServices.settings.units.units.collectAsState()
    LazyColumn(Modifier.fillMaxSize()) {
        // The empty state stands alone; the footer is added only below actual rows.
        if (trashed.isEmpty()) {
            item { EmptyState("delete", stringResource(R.string.trash_title), stringResource(R.string.trash_footer)) }
        }
        // Keyed by track id, so rows keep their own state as others are restored or removed.
        items(trashed, key = { it.id }) { track ->
            val menu = listOf(
                MenuItem(stringResource(R.string.action_delete), danger = true, onClick = TrackActionCallback(store, track, 3)),
            )
            SwipeRow(TrackActionCallback(store, track, 4), null, menu, TrackActionCallback(store, track, 1)) {
                // Whole days left of the 7-day trash period, at least one.
                val daysLeft = track.deletedAt?.let { max(1, ceil((it + 604_800_000L - System.currentTimeMillis()) / 86_400_000.0).toInt()) } ?: 0
                TrackRow(track, units, pluralStringResource(R.plurals.trash_days_left, daysLeft, daysLeft))
            }
        }
        if (trashed.isNotEmpty()) {
            item { Text(stringResource(R.string.trash_footer), color = Tok.textSecondary, fontSize = 12.sp, modifier = Modifier.padding(16.dp)) }
        }
    }
}
