/*
 * Renders one pager page by passing the photo at the given index to MediaPage. The page is marked
 * active only when the index equals the pager's current page. classId picks the tag that is passed
 * along: "viewer" for 0 and "panel" for any other id. Apart from that tag, both branches run the
 * same skip-or-compose steps.
 */
package com.braderio.trailog.photos

import androidx.compose.foundation.pager.PagerScopeImpl
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.ComposerImpl

class PhotoViewsLambda12(
    private val photos: List<TrackPhoto>,
    private val pagerState: PagerState,
    private val classId: Int
) : Function4<PagerScopeImpl, Int, ComposerImpl, Int, Unit> {
    override fun invoke(scope: PagerScopeImpl, index: Int, composer: ComposerImpl, changed: Int) {
        var changed = changed
        // True when the caller left the 0x30 bits unset. In that case the index is compared with
        // the composer's last value, and 32 (changed) or 16 (same) is merged in.
        val pageChecked = (changed and 0x30) == 0
        when (classId) {
            0 -> {
                if (pageChecked) {
                    changed = changed or if (composer.changed(index)) 32 else 16
                }
                // The body runs unless the composer allows a skip. photos[index] needs the index
                // to be below the list size, so the page count must match the list.
                if (composer.shouldExecute(changed and 0x1, (changed and 0x91) != 144)) {
                    MediaPage(photos[index], index == pagerState.currentPage, "viewer", composer, 392)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (pageChecked) {
                    changed = changed or if (composer.changed(index)) 32 else 16
                }
                if (composer.shouldExecute(changed and 0x1, (changed and 0x91) != 144)) {
                    MediaPage(photos[index], index == pagerState.currentPage, "panel", composer, 392)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
