@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.braderio.trailog.photos

import androidx.compose.foundation.lazy.layout.LazyLayoutSemanticsModifierNode
import androidx.compose.foundation.pager.PagerState

class PhotoViewsPhotoPanelClosure1x1(
    private val pager: Any,
    private val index: Int,
    private val `$id`: Int,
) : suspend (Any) -> Unit {

    override suspend fun invoke(scope: Any) {
        when (`$id`) {
            // Scrolls the pager to the page unless it is already the current one.
            0 -> {
                val state = pager as PagerState
                // Skips the scroll when the page is already current, so a settled pager is not
                // moved again.
                if (state.currentPage != index) {
                    state.scrollToPage(index)
                }
            }
            // Waits for the first layout pass, then jumps to the page.
            1 -> {
                val state = pager as PagerState
                // Snapping before the first layout has no page sizes to work with, so the jump
                // waits for that layout.
                state.awaitLayoutModifier.waitForFirstLayout()
                // The index is clamped into the valid page range, so an out-of-range index lands
                // on the first or last page.
                state.snapToItem(state.coerceInPageRange(index), 0f, true)
            }
            else -> (pager as LazyLayoutSemanticsModifierNode).state.scrollToItem(index)
        }
    }
}
