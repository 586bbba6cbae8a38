package com.braderio.trailog.map

import org.maplibre.android.offline.OfflineRegion

class OfflineMapsUpdateClosure(private val region: OfflineMaps.Region) : OfflineRegion.OfflineRegionInvalidateCallback {
    override fun onInvalidate() {
        // Prefers the latest stored entry over the one captured at construction, so newer progress
        // fields are not overwritten.
        val current = OfflineMaps.byId[region.region.id] ?: region
        // Invalidated resources have to be fetched again, so the region is no longer complete.
        OfflineMaps.byId[region.region.id] = current.copy(complete = false)
        // Re-applies the Wi-Fi rule so the now-incomplete region is paused or resumed at once.
        OfflineMaps.applyNetworkRule()
    }

    override fun onError(error: String) = Unit
}
