package com.braderio.trailog.ui

import com.braderio.trailog.app.AppNavigation

/**
 * With [classId] 0 shows the track on the map; otherwise removes it from [AppNavigation.loadedTrackIds],
 * adds it to [AppNavigation.hiddenTrackIds] and, if it was focused, moves the focus to the last remaining entry.
 */
internal class MapScreenTrackToggleLambda(
    private val nav: AppNavigation,
    private val classId: Int,
) : (Long) -> Unit {
    /**
     * classId fixes the behaviour per instance; any value other than 0 takes the removal path.
     */
    override fun invoke(trackId: Long) {
        when (classId) {
            0 -> nav.showOnMap(trackId)
            else -> {
                nav.loadedTrackIds.remove(trackId)
                // The membership check keeps hiddenTrackIds free of duplicate ids.
                if (trackId !in nav.hiddenTrackIds) nav.hiddenTrackIds.add(trackId)
                if (nav.focusedTrackId == trackId) {
                    // Focus moves to the last remaining entry, or null when loadedTrackIds is now
                    // empty.
                    nav.focusedTrackId = nav.loadedTrackIds.lastOrNull()
                }
            }
        }
    }
}
