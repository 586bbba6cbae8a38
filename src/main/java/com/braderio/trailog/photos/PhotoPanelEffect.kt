/*
 * Keeps the selection in step with a pager by watching its current page and passing that page's
 * photo to onSelect. The collection suspends until the calling coroutine is cancelled.
 */
package com.braderio.trailog.photos

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow

import kotlinx.coroutines.flow.distinctUntilChanged

object PhotoPanelEffect {

    suspend fun selectionEffect(pager: PagerState, photos: List<TrackPhoto>, onSelect: (TrackPhoto) -> Unit, selectedId: Long) {
        // Whenever the pager lands on another page, make that page's photo the selection
        snapshotFlow { pager.currentPage }
            .distinctUntilChanged()
            .collect { page ->
                val photo = photos.getOrNull(page) ?: return@collect
                // A page with no photo, such as page 5 of four photos, was already skipped. The
                // comparison uses the selectedId given when the effect started.
                if (photo.id != selectedId) {
                    onSelect(photo)
                }
            }
    }
}
