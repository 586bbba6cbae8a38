/*
 * Drops a region from the shared OfflineMaps index once deletion succeeds and republishes the
 * list; a failed deletion changes nothing.
 */
package com.braderio.trailog.map

import org.maplibre.android.offline.OfflineRegion

class OfflineMapsDeleteClosure(private val region: OfflineMaps.Region) : OfflineRegion.OfflineRegionDeleteCallback {
    override fun onDelete() {
        OfflineMaps.byId.remove(region.region.id)
        // Rebuilt sorted by id, as add does.
        OfflineMaps.regions = OfflineMaps.byId.values.sortedBy { it.region.id }
    }

    override fun onError(error: String) = Unit
}
