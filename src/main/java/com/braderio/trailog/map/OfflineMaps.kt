package com.braderio.trailog.map

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.braderio.trailog.app.AppServices
import org.maplibre.android.offline.OfflineRegion

object OfflineMaps {
    var regions by mutableStateOf<List<Region>>(emptyList())
    var onMetered by mutableStateOf(false)
    /** Regions paused by the “Wi-Fi only” setting. */
    var heldForWifi by mutableStateOf<Set<Long>>(emptySet())
    /**
     * Insertion-ordered map keyed by region id; the public list is rebuilt from it sorted by id.
     */
    val byId = LinkedHashMap<Long, Region>()

    data class Region(
        val region: OfflineRegion,
        val info: OfflineRegionInfo?,
        /** Resources fetched so far. */
        val completed: Long,
        /** Resources required to finish. */
        val required: Long,
        val bytes: Long,
        val complete: Boolean,
        /** Whether a download is active. */
        val active: Boolean,
    )

    /** Enforces the Wi-Fi-only setting on unfinished regions. Completed regions are never paused. */
    fun applyNetworkRule() {
        // Starts from the current held set so ids of completed or unlisted regions keep their
        // earlier state; only regions visited below are added or removed.
        val held = heldForWifi.toMutableSet()
        for (region in byId.values) {
            if (region.complete) continue
            val regionId = region.region.id
            // Pausing needs both the Wi-Fi-only setting and a metered network; either one false
            // lets every unfinished region run.
            val blocked = AppServices.settings.offlineWifiOnly.value && onMetered
            if (blocked) {
                region.region.setDownloadState(OfflineRegion.STATE_INACTIVE)
                held.add(regionId)
            } else {
                held.remove(regionId)
                // Resume unfinished regions that are not downloading.
                if (!region.active) region.region.setDownloadState(OfflineRegion.STATE_ACTIVE)
            }
        }
        // Assigned as a new set so observers of the state see the change; mutating the old set
        // would not notify them.
        heldForWifi = held
    }
}
