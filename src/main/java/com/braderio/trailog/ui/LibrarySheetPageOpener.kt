package com.braderio.trailog.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.braderio.trailog.app.Settings

@Composable
internal fun LibrarySheetPageOpener(settings: Settings, stack: SnapshotStateList<LibraryPage>) {
  // A pending track id replaces the whole stack with that track's page.
  LaunchedEffect(Unit) {
    // Runs once per composition entry because the key is Unit, so a value set later is not seen
    // until this composable re-enters.
    settings.offlineWifiOnly.value?.let { id ->
      stack.clear()
      stack.add(LibraryPage.TrackPage(id))
      // Cleared after use so re-entering does not open the same page again.
      settings.offlineWifiOnly.value = null
    }
  }
  // A pending waypoint id replaces the whole stack with that waypoint's page.
  LaunchedEffect(Unit) {
    settings.photosOnMap.value?.let { id ->
      stack.clear()
      stack.add(LibraryPage.WaypointPage(id))
      settings.photosOnMap.value = null
    }
  }
}
