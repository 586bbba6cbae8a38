package com.braderio.trailog.ui

import com.braderio.trailog.app.LibrarySection
import com.braderio.trailog.app.Settings

// Shared lambda body; classId selects which one runs.
class MapScreenLambda12(val settings: Settings, val classId: Int) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> settings.showLibrary = false
            1 -> settings.photoMatch.value = false
            2 -> settings.editingNewWaypointId = null
            3 -> settings.finishedTrackId = null
            4 -> {
                val prefs = settings.prefs
                // Reading the section and writing it back reassigns the same value before the
                // library is shown.
                val value: LibrarySection = prefs.value
                prefs.value = value
                settings.showLibrary = true
            }
            // Ids 0 and anything above 5 both hide the library.
            5 -> settings.photoMatch.value = true
            else -> settings.showLibrary = false
        }
    }
}
