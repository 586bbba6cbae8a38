/*
 * Applies one fixed change to the shared AppNavigation object per classId, and any id not listed
 * hides the library, as id 0 does.
 */
package com.braderio.trailog.ui

import com.braderio.trailog.app.AppNavigation

// Shared lambda body; classId selects which one runs.
class MapScreenLambda12(val nav: AppNavigation, val classId: Int) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> nav.showLibrary = false
            1 -> nav.namingRecording = false
            2 -> nav.editingNewWaypointId = null
            3 -> nav.finishedTrackId = null
            4 -> {
                // The section is written back unchanged before showLibrary is set, so the library
                // opens on whichever section was already current.
                nav.librarySection = nav.librarySection
                nav.showLibrary = true
            }
            5 -> nav.namingRecording = true
            else -> nav.showLibrary = false
        }
    }
}
