/*
 * Binds a store, a track and an action kind into a no-argument callback. When invoked, it applies
 * one trash, restore or delete operation to that track's id.
 */
package com.braderio.trailog.ui.library

import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.model.Track

/**
 * The track and kind are fixed when the instance is built, so each invocation repeats the same
 * operation.
 */
internal class TrackActionCallback(
    private val store: TrackStore,
    private val track: Track,
    private val kind: kotlin.Int,
) : @kotlin.jvm.JvmSuppressWildcards Function0<kotlin.Unit> {
    // 0 and unknown kinds move the track to trash, 1-2 restore it, 3-4 delete it.
    override operator fun invoke() {
        when (kind) {
            0 -> store.moveToTrash(track.id)
            1 -> store.restore(track.id)
            2 -> store.restore(track.id)
            3 -> store.delete(track.id)
            4 -> store.delete(track.id)
            else -> store.moveToTrash(track.id)
        }
    }
}
