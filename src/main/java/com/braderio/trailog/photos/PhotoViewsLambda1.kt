/*
 * Calls VideoBadge with the duration, active flag and modifier stored at construction. The
 * incoming changed argument is not read: the flags passed on are always rebuilt from 1.
 */
package com.braderio.trailog.photos

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class PhotoViewsLambda1(
    private val duration: Double,
    private val active: Boolean,
    private val modifier: Modifier,
    changed: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        VideoBadge(
            duration,
            active,
            modifier,
            composer,
            AnchoredGroupPath.updateChangedFlags(
                1
            )
        )
    }
}
