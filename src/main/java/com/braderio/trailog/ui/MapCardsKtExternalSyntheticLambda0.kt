package com.braderio.trailog.ui

import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.LibrarySection
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.model.Track

/**
 * One click handler shared by several track actions; classId picks the branch and every branch
 * returns right after its nav writes.
 */
class MapCardsKtExternalSyntheticLambda0(
    val nav: AppNavigation,
    val track: Track,
    val classId: Int,
) : () -> Unit {

    /**
     * Two-argument form always builds the resume-recording action (branch 2).
     */
    constructor(track: Track, nav: AppNavigation) : this(nav, track, 2)

    override fun invoke() {
        when (classId) {
            0 -> {
                nav.openTrackRequest = track.id
                nav.librarySection = LibrarySection.TRACKS
                nav.showLibrary = true
                return
            }
            1 -> {
                nav.showOnMap(track.id); return
            }
            2 -> {
                val recorder = AppServices.recorder
                // An active recorder is left untouched; the library still closes below either way.
                if (!recorder.isActive) {
                    // Copy that reopens the track (no end date, not finished) and keeps the rest
                    val resumed = track.copy(endDate = null, isFinished = false)
                    // The reset copy is stored before the recorder attaches to it, so the store
                    // and the recorder hold the same values.
                    recorder.store.update(resumed)
                    recorder.attach(resumed, false)
                }
                nav.showLibrary = false
                return
            }
            3 -> {
                // Clears the finished-track id before reopening the library on the tracks section.
                nav.finishedTrackId = null
                nav.openTrackRequest = track.id
                nav.librarySection = LibrarySection.TRACKS
                nav.showLibrary = true
                return
            }
            4 -> {
                nav.showOnMap(track.id); return
            }
            5 -> {
                nav.showOnMap(track.id); return
            }
            else -> {
                nav.showOnMap(track.id); return
            }
        }
    }
}
