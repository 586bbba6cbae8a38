/*
 * Runs TrackPhotosSection again when Compose asks this group to recompose. It uses the captured
 * track, click handler and flags, takes the composer from the first argument, and passes the
 * stored flags with their lowest bit set.
 */
package com.braderio.trailog.photos

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

import com.braderio.trailog.model.Track

internal class PhotoViewsLambda37(
    private val track: Track,
    private val onClick: (Any?) -> Any?,
    private val changed: Int,
    private val otherFlags: Int
) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any {
        val impl = p1 as ComposerImpl
        p2 as Int
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        PhotoViewsKt.TrackPhotosSection(
            track,
            onClick,
            impl,
            updateChangedFlags,
            otherFlags
        )
        return Unit
    }
}
