package com.braderio.trailog.ui

import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.LibrarySection
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.model.Track

/**
 * One click handler shared by several track actions; classId picks the branch and every branch
 * returns right after its settings writes.
 */
class MapCardsKtExternalSyntheticLambda0(
    val settings: AppNavigation,
    val track: Track,
    val classId: Int,
) : () -> Unit {

    /**
     * Two-argument form always builds the resume-recording action (branch 2).
     */
    constructor(track: Track, settings: AppNavigation) : this(settings, track, 2)

    override fun invoke() {
        when (classId) {
            0 -> {
                settings.openTrackRequest = track.id
                settings.librarySection = LibrarySection.TRACKS
                settings.showLibrary = true
                return
            }
            1 -> {
                settings.showOnMap(track.id); return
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
                settings.showLibrary = false
                return
            }
            3 -> {
                // Clears the finished-track id before reopening the library on the tracks section.
                settings.finishedTrackId = null
                settings.openTrackRequest = track.id
                settings.librarySection = LibrarySection.TRACKS
                settings.showLibrary = true
                return
            }
            4 -> {
                settings.showOnMap(track.id); return
            }
            5 -> {
                settings.showOnMap(track.id); return
            }
            else -> {
                settings.showOnMap(track.id); return
            }
        }
    }
}
