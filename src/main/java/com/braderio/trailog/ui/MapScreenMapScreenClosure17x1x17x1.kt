package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.braderio.trailog.app.Settings
import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.model.Track
import com.braderio.trailog.util.DateFmt

import java.time.ZoneId

/** Kinds 0 to 2 give a track's colour, any other kind the time label of a point in [tracks]. */
class MapScreenMapScreenClosure17x1x17x1 : (Any) -> Any {
    private val kind: Int
    private val nav: Any
    private val tracks: MutableState<*>

    constructor(nav: Settings, tracks: MutableState<*>, kind: Int) {
        this.kind = kind
        this.nav = nav
        this.tracks = tracks
    }

    /**
     * This form always takes the label branch, and the zone is kept in the same field as the
     * settings.
     */
    constructor(tracks: MutableState<*>, zone: ZoneId) {
        kind = 3
        this.tracks = tracks
        nav = zone
    }

    override fun invoke(p1: Any): Any {
        return when (kind) {
            0, 1, 2 -> {
                val trackItem = p1 as Track
                // Kinds 0 to 2 expect a Settings in the shared field, or the cast throws.
                val settingsItem = nav as com.braderio.trailog.app.Settings
                @Suppress("UNCHECKED_CAST")
                val liveList = tracks as State<List<Track>>
                trackColor(settingsItem, liveList, trackItem)
            }
            else -> {
                val index = p1 as Int
                val zoneForStats = nav as ZoneId
                // No list yet gives the placeholder, and so does an index past its end.
                when (val list = tracks.value as List<*>?) {
                    null -> "--"
                    else -> {
                        val pt = list.getOrNull(index) as GeoPoint?
                        pt?.let {
                            DateFmt.format("MMMdjms", it.time, zoneForStats) } ?: "--"
                    }
                }
            }
        }
    }
}
