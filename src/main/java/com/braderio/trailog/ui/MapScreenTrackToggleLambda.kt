package com.braderio.trailog.ui

import com.braderio.trailog.app.AppNavigation

/**
 * With [classId] 0 shows the track on the map; otherwise removes it from [AppNavigation.loadedTrackIds],
 * adds it to [AppNavigation.hiddenTrackIds] and, if it was focused, moves the focus to the last remaining entry.
 */
internal class MapScreenTrackToggleLambda(
    private val settings: AppNavigation,
    private val classId: Int,
) : (Long) -> Unit {
    /**
     * classId fixes the behaviour per instance; any value other than 0 takes the removal path.
     */
    override fun invoke(trackId: Long) {
        when (classId) {
            0 -> settings.showOnMap(trackId)
            else -> {
                settings.loadedTrackIds.remove(trackId)
                // The membership check keeps hiddenTrackIds free of duplicate ids.
                if (trackId !in settings.hiddenTrackIds) settings.hiddenTrackIds.add(trackId)
                if (settings.focusedTrackId == trackId) {
                    // Focus moves to the last remaining entry, or null when loadedTrackIds is now
                    // empty.
                    settings.focusedTrackId = settings.loadedTrackIds.lastOrNull()
                }
            }
        }
    }
}
