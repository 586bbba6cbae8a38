/*
 * Builds a track's toolbar: a map button, an export menu with KMZ and GPX entries, and an overflow
 * menu. The export entries share one coroutine scope and context. Most overflow entries are built
 * from the track and one of the caller's MutableState holders through OpenTrackDialogAction.
 * Delete instead gets the confirm title, message and action holders plus the page stack.
 */
package com.braderio.trailog.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.model.Track
import com.braderio.trailog.ui.library.MenuItem
import com.braderio.trailog.ui.library.IconButton
import com.braderio.trailog.ui.library.MoreMenu
import com.itrailog.app.R
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun TrackMoreMenuContent(
    track: Track,
    nav: AppNavigation,
    context: Context,
    scope: CoroutineScope,
    store: TrackStore,
    confirmTitle: MutableState<String?>,
    confirmMessage: MutableState<String?>,
    renaming: MutableState<Track?>,
    navigateTrack: MutableState<Track?>,
    trimTrack: MutableState<Track?>,
    downloadTrack: MutableState<Track?>,
    pages: SnapshotStateList<LibraryPage>,
    confirmAction: MutableState<() -> Unit>,
) {
    IconButton(
        "map",
        stringResource(R.string.action_view_on_map),
        onClick = TrackMapAction(nav, track),
    )
    // The two entries differ only in label, icon and the format string passed to
    // TrackExportAction.
    val exportItems = listOf(
        MenuItem(
            stringResource(R.string.export_kmz),
            "public",
            onClick = TrackExportAction(scope, context, track, "kmz"),
        ),
        MenuItem(
            stringResource(R.string.export_gpx),
            "ios_share",
            onClick = TrackExportAction(scope, context, track, "gpx"),
        ),
    )
    MoreMenu(
        items = exportItems,
        icon = "ios_share",
        description = stringResource(R.string.action_export),
    )
    // listOfNotNull drops the two conditional entries. Trim needs a finished track with more than
    // two points, and continue needs a finished track with the recorder inactive. A finished
    // two-point track with the recorder idle gets five entries: rename, navigate, download,
    // continue and delete.
    val items = listOfNotNull(
        MenuItem(
            stringResource(R.string.action_rename),
            "edit",
            onClick = OpenTrackDialogAction(renaming, track),
        ),
        MenuItem(
            stringResource(R.string.track_navigate_along),
            "navigation",
            onClick = OpenTrackDialogAction(navigateTrack, track),
        ),
        if (track.isFinished && track.pointCount > 2) MenuItem(
            stringResource(R.string.trim_title),
            "content_cut",
            onClick = OpenTrackDialogAction(trimTrack, track),
        ) else null,
        MenuItem(
            stringResource(R.string.offline_download_route),
            "download",
            onClick = OpenTrackDialogAction(downloadTrack, track),
        ),
        if (track.isFinished && !AppServices.recorder.isActive) MenuItem(
            stringResource(R.string.record_continue),
            "play_arrow",
            onClick = TrackContinueAction(track, nav),
        ) else null,
        MenuItem(
            stringResource(R.string.track_delete),
            "delete",
            onClick = TrackDeleteAction(context, confirmTitle, confirmMessage, store, track, pages, confirmAction),
        ),
    )
    // No icon or description is passed here, so MoreMenu uses its own defaults, unlike the export
    // menu.
    MoreMenu(items = items)
}
