/*
 * Returns the pager's settledPage; both `$id` values read the same property.
 */
package com.braderio.trailog.photos

import androidx.compose.foundation.pager.PagerState

class PhotoViewsPhotoPanelLambda0Closure2x1(
    private val state: PagerState,
    private val `$id`: Int,
) : Function0<Int> {

    override operator fun invoke(): Int = when (`$id`) {
        0 -> state.settledPage
        else -> state.settledPage
    }
}
