/*
 * Opens a track from the library: runs the callback first, passes the track id to settings.load,
 * publishes an id-and-flag pair in navigationVoice, then hides the library. Variant 0 sends false
 * as the flag and every other variant sends true; the steps are otherwise the same.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.ParcelableSnapshotMutableState
import com.braderio.trailog.app.Settings
import com.braderio.trailog.model.Track

@Suppress("UNCHECKED_CAST")
class LibrarySheetLambda74(
    val function: () -> Unit,
    val settings: Settings,
    val track: Track,
    val variant: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        val unit = Unit
        when (variant) {
            0 -> {
                function.invoke()
                val id = track.id
                settings.load(id)
                val pair = Pair(id, false)
                (settings.navigationVoice as ParcelableSnapshotMutableState<Any?>).value = pair
                settings.setShowLibrary(false)
                return unit
            }
            else -> {
                function.invoke()
                val id = track.id
                settings.load(id)
                val pair = Pair(id, true)
                (settings.navigationVoice as ParcelableSnapshotMutableState<Any?>).value = pair
                settings.setShowLibrary(false)
                return unit
            }
        }
    }
}
