/*
 * Restart lambda that recomposes PhotoThumb with the captured photo, width, height and modifier.
 * It ignores its flags argument and passes the captured changed mask with bit 0 set via
 * updateChangedFlags, plus the captured defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.braderio.trailog.photos

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class PhotoViewsLambda66(
    private val photo: TrackPhoto,
    private val width: Dp,
    private val height: Dp,
    private val modifier: Modifier,
    private val changed: Int,
    private val defaults: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, flags: Int) {
PhotoThumb(
        photo,
        width,
        height,
        modifier,
        composer,
        updateChangedFlags(changed or 0b1),
        defaults,
    )
    }
}
