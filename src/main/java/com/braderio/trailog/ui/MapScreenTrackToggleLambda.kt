package com.braderio.trailog.ui

import com.braderio.trailog.app.Settings

/**
 * With [classId] 0 shows the track on the map; otherwise removes it from [Settings.vectorTheme],
 * adds it to [Settings.unitsChoice] and, if it was focused, moves the focus to the last remaining entry.
 */
internal class MapScreenTrackToggleLambda(
    private val settings: Settings,
    private val classId: Int,
) : (Long) -> Unit {
    /**
     * classId fixes the behaviour per instance; any value other than 0 takes the removal path.
     */
    override fun invoke(trackId: Long) {
        when (classId) {
            0 -> settings.showOnMap(trackId)
            else -> {
                settings.vectorTheme.remove(trackId)
                // The membership check keeps unitsChoice free of duplicate ids.
                if (trackId !in settings.unitsChoice) settings.unitsChoice.add(trackId)
                if (settings.focusedTrackId == trackId) {
                    // Focus moves to the last remaining entry, or null when vectorTheme is now
                    // empty.
                    settings.mapSource.value = settings.vectorTheme.lastOrNull()
                }
            }
        }
    }
}
