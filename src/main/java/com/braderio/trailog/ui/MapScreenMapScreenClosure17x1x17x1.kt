package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.model.Track

/** Kinds 0 to 2 give a track's colour (the time-label kind is kept in MapScreenLambdaBranches.kt, out of the build). */
class MapScreenMapScreenClosure17x1x17x1 : (Track) -> Color {
    private val kind: Int
    private val nav: AppNavigation
    private val tracks: MutableState<*>

    constructor(nav: AppNavigation, tracks: MutableState<*>, kind: Int) {
        this.kind = kind
        this.nav = nav
        this.tracks = tracks
    }

    override fun invoke(p1: Track): Color {
        val trackItem = p1
        // Kinds 0 to 2 expect the navigation in the shared field.
        val settingsItem = nav
        @Suppress("UNCHECKED_CAST")
        val liveList = tracks as State<List<Track>>
        return trackColor(settingsItem, liveList, trackItem)
    }
}
