package com.braderio.trailog.ui

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.braderio.trailog.app.AppNavigation

/** Opens the page that another screen asked for: a track's ([kind] 0) or a waypoint's (1). */
internal fun syncSettings(nav: AppNavigation, stack: SnapshotStateList<LibraryPage>, kind: Int) {
  // A pending track id replaces the whole stack with that track's page.
  if (kind == 0) {
    nav.openTrackRequest?.let { id ->
      stack.clear()
      stack.add(LibraryPage.TrackPage(id))
      // Cleared after use so re-entering does not open the same page again.
      nav.openTrackRequest = null
    }
  }
  // A pending waypoint id replaces the whole stack with that waypoint's page.
  if (kind == 1) {
    nav.openWaypointRequest?.let { id ->
      stack.clear()
      stack.add(LibraryPage.WaypointPage(id))
      nav.openWaypointRequest = null
    }
  }
}
