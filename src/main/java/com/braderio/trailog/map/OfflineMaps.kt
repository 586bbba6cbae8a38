package com.braderio.trailog.map

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.braderio.trailog.app.AppServices
import org.maplibre.android.offline.OfflineRegion
import org.maplibre.android.offline.OfflineRegionError
import org.maplibre.android.offline.OfflineRegionStatus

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

    /**
     * Lists a region the offline manager has just created and follows its progress; the Wi-Fi
     * rule then starts it, or holds it while the network is metered.
     */
    fun add(region: OfflineRegion, info: OfflineRegionInfo?) {
        byId[region.id] = Region(region, info, 0, 0, 0, complete = false, active = false)
        regions = byId.values.sortedBy { it.region.id }
        region.setObserver(object : OfflineRegion.OfflineRegionObserver {
            override fun onStatusChanged(status: OfflineRegionStatus) {
                val current = byId[region.id] ?: return
                // A finished region stops downloading.
                if (status.isComplete && status.downloadState == OfflineRegion.STATE_ACTIVE) {
                    region.setDownloadState(OfflineRegion.STATE_INACTIVE)
                }
                byId[region.id] = current.copy(
                    completed = status.completedResourceCount, required = status.requiredResourceCount,
                    bytes = status.completedResourceSize, complete = status.isComplete,
                    active = status.downloadState == OfflineRegion.STATE_ACTIVE,
                )
                regions = byId.values.sortedBy { it.region.id }
            }

            override fun onError(error: OfflineRegionError) = Unit

            override fun mapboxTileCountLimitExceeded(limit: Long) = Unit
        })
        applyNetworkRule()
    }

    /** Lists the region under [name]. */
    fun rename(region: Region, name: String) {
        val current = byId[region.region.id] ?: return
        byId[region.region.id] = current.copy(info = OfflineRegionInfo(name))
        regions = byId.values.sortedBy { it.region.id }
    }

    /** Follows whether the default network is metered, reapplying the Wi-Fi rule on each change. */
    fun watchNetwork(context: Context) {
        val connectivity = context.getSystemService(ConnectivityManager::class.java) ?: return
        onMetered = connectivity.isActiveNetworkMetered
        connectivity.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                onMetered = !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
                applyNetworkRule()
            }
        }, Handler(Looper.getMainLooper()))
    }
}
