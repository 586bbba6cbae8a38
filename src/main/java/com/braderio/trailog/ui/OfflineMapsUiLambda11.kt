/*
 * Runs one action on a captured region, chosen by classId. Every case but 1 clears the captured
 * MutableState. Case 0 sets the MapLibre region inactive and asks it to delete itself, with a
 * callback that holds the region. Case 1 stores the region id in the state. Case 2 toggles the
 * download state. Other ids request invalidation with an update callback that holds the region.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState
import com.braderio.trailog.map.MapSource
import com.braderio.trailog.map.OfflineMaps
import com.braderio.trailog.map.OfflineMaps.Region
import com.braderio.trailog.map.OfflineMapsDeleteClosure
import com.braderio.trailog.map.OfflineMapsUpdateClosure
import kotlin.Unit
import kotlin.jvm.functions.Function0
import org.maplibre.android.offline.OfflineRegion

class OfflineMapsUiLambda11 : Function0<Any?> {
    val classId: Int
    val region: Region
    val state: MutableState<Any?>

    constructor(region: Region, state: MutableState<Any?>, classId: Int) { this.classId = classId; this.region = region; this.state = state }
    override fun invoke(): Any? {
        val unit = Unit
        val regionState = this.state
        val target = this.region
        when (this.classId) {
            0 -> {
                // Ensures OfflineMaps is initialized
                OfflineMaps.regions
                val region = target.region
                region.setDownloadState(OfflineRegion.STATE_INACTIVE)
                region.delete(OfflineMapsDeleteClosure(target))
                regionState.value = null
                return unit
            }
            1 -> {
                regionState.value = target.region.id
                return unit
            }
            2 -> {
                regionState.value = null
                // Ensures OfflineMaps is initialized
                OfflineMaps.regions
                // The toggle uses the cached active flag: an active region becomes inactive, and
                // an inactive one becomes active.
                target.region.setDownloadState(if (target.active) OfflineRegion.STATE_INACTIVE else OfflineRegion.STATE_ACTIVE)
                return unit
            }
            else -> {
                regionState.value = null
                // Ensures OfflineMaps and MapSource are initialized
                OfflineMaps.regions
                MapSource.OFFLINE_ALLOWANCES
                MapSource.withId(null).styleUrl()
                target.region.invalidate(OfflineMapsUpdateClosure(target))
                return unit
            }
        }
    }
}
