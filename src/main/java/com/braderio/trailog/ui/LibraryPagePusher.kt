/*
 * Each factory returns a lambda that appends one page to the end of pages, the same end the back
 * action pops.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList

/** Small lambda factories that push a page onto the library back stack. */
@Composable
private fun rememberOpenTrack(pages: SnapshotStateList<LibraryPage>): (Long) -> Unit =
    rememberLambda(pages) { id -> pages += LibraryPage.TrackPage(id) }

/**
 * Pushes a WaypointPage for the given id.
 */
@Composable
private fun rememberOpenWaypoint(pages: SnapshotStateList<LibraryPage>): (Long) -> Unit =
    rememberLambda(pages) { id -> pages += LibraryPage.WaypointPage(id) }

/**
 * Takes no id; each call pushes another Trash entry.
 */
@Composable
private fun rememberOpenTrash(pages: SnapshotStateList<LibraryPage>): () -> Unit =
    rememberLambda(pages) { pages += LibraryPage.Trash }
