/*
 * Removes the top page of the library stack once, when this composable first enters composition.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshots.SnapshotStateList

@Composable
internal fun LibrarySheetPopStack(stack: SnapshotStateList<LibraryPage>) {
  LaunchedEffect(Unit) {
    stack.removeAt(stack.size - 1)
  }
}
