package com.braderio.trailog.ui

import com.braderio.trailog.app.AppNavigation

// Shared lambda body; classId selects which one runs.
class MapScreenLambda12(val settings: AppNavigation, val classId: Int) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> settings.showLibrary = false
            1 -> settings.namingRecording = false
            2 -> settings.editingNewWaypointId = null
            3 -> settings.finishedTrackId = null
            4 -> {
                // Reading the section and writing it back reassigns the same value before the
                // library is shown.
                settings.librarySection = settings.librarySection
                settings.showLibrary = true
            }
            // Ids 0 and anything above 5 both hide the library.
            5 -> settings.namingRecording = true
            else -> settings.showLibrary = false
        }
    }
}
