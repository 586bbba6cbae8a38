/*
 * Draws a video page from the stored photo and modifier. classId 0 uses VideoPage and any other id
 * uses VideoUnplayable.
 */
package com.braderio.trailog.photos

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class PhotoViewsLambda25(
    private val photo: TrackPhoto,
    private val modifier: Modifier,
    changed: Int,
    private val classId: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // Both branches rebuild their flags from 9 and do not read the incoming changed argument.
        when (classId) {
            0 -> VideoPage(photo, modifier, composer, AnchoredGroupPath.updateChangedFlags(9))
            else -> VideoUnplayable(photo, modifier, composer, AnchoredGroupPath.updateChangedFlags(9))
        }
    }
}
