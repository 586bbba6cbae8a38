/*
 * Returns a lambda that pops the last page; on an empty list it throws, because removeAt gets -1.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList

@Composable
private fun LibraryBackStackAction(pages: SnapshotStateList<LibraryPage>): () -> Unit =
    rememberLambda(pages) { pages.removeAt(pages.lastIndex) }
