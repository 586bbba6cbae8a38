package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState
import com.braderio.trailog.map.MapSource
import com.braderio.trailog.map.OfflineMaps
import com.braderio.trailog.map.`OfflineMaps$Region`
import com.braderio.trailog.map.`OfflineMaps$delete$1`
import com.braderio.trailog.map.`OfflineMaps$update$1`
import kotlin.ResultKt
import kotlin.Unit
import kotlin.jvm.functions.Function0
import okio.`ByteString$Companion`

/**
 * Zero-argument region action; classId selects delete (0), select by id (1), and the two refresh
 * paths (2 and other values).
 */
class OfflineMapsUiLambda11 : Function0<Any?> {
    val classId: Int
    val region: `OfflineMaps$Region`
    val state: MutableState<Any?>

    constructor(region: `OfflineMaps$Region`, state: MutableState<Any?>, i: Int) { this.classId = i; this.region = region; this.state = state }
    override fun invoke(): Any? {
        val unit = Unit
        val regionState = this.state
        val target = this.region
        when (this.classId) {
            0 -> {
                // Ensures OfflineMaps is initialized
                OfflineMaps.`regions$delegate`
                val region = target.region
                // The download state is reset before deletion so the UI stops showing progress for
                // a region that is being removed.
                region.setDownloadState(0)
                region.delete(`OfflineMaps$delete$1`(target))
                // Cleared only after the delete call has been issued, which closes the
                // confirmation that triggered it.
                regionState.value = null
                return unit
            }
            1 -> {
                // Stores only the region id, not the region object.
                regionState.value = target.region.id
                return unit
            }
            2 -> {
                // The dialog state is cleared first, before any region work starts.
                regionState.value = null
                // Ensures OfflineMaps is initialized
                OfflineMaps.`regions$delegate`
                target.region.setDownloadState(0)
                ResultKt.`copy$default`(null, null, true, 127)
                throw NullPointerException()
            }
            else -> {
                regionState.value = null
                // Ensures OfflineMaps and MapSource are initialized
                OfflineMaps.`regions$delegate`
                // Touching these members forces MapSource initialisation before the style lookup
                // below runs.
                MapSource.OFFLINE_ALLOWANCES
                MapSource.`styleUrl$default`(`ByteString$Companion`.withId(null))
                // Invalidates the region so its tiles are fetched again; the callback receives the
                // wrapping target.
                target.region.invalidate(`OfflineMaps$update$1`(target))
                return unit
            }
        }
    }
}
