/*
 * Calls PhotoPanel with the title, photos, tint, two spacings, the click, empty, dismiss and
 * secondary callbacks, and the modifier stored at construction. The arguments are passed in that
 * order, which must match PhotoPanel's parameter order.
 */
package com.braderio.trailog.photos

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class PhotoViewsLambda23(
    private val title: String,
    private val photos: List<TrackPhoto>,
    private val tint: Long,
    private val startSpacing: Float,
    private val endSpacing: Float,
    private val onPhotoClick: (TrackPhoto) -> Unit,
    private val onEmptyAction: () -> Unit,
    private val onDismiss: () -> Unit,
    private val modifier: Modifier,
    private val onSecondaryAction: Function1<Any?, Unit>,
    changed: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // The incoming changed value is ignored; every run rebuilds the flags from the fixed value
        // 12582913.
        PhotoPanel(
            title,
            photos,
            tint,
            startSpacing,
            endSpacing,
            onPhotoClick,
            onEmptyAction,
            onDismiss,
            modifier,
            onSecondaryAction,
            composer,
            AnchoredGroupPath.updateChangedFlags(
                12582913
            )
        )
    }
}
