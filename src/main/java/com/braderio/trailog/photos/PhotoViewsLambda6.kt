/*
 * Captures every argument of one composable call so the call can be replayed later with a fresh
 * Composer. Each constructor writes the same nine fields, but places its arguments into them in
 * its own arrangement. invoke reads `$id` to learn which arrangement was used, and casts each
 * field back to the type that constructor received. A mismatch between a constructor's slots and
 * its invoke branch would fail at cast time.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.braderio.trailog.photos

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import com.braderio.trailog.ui.library.SwipeRow

// Restart lambda shared by PhotoViewer (`$id` 0) and SwipeRow (`$id` 1).
class PhotoViewsLambda6 : Function2<Composer, Int, Unit> {
    private val `$id`: Int
    /**
     * PhotoViewerRequest when `$id` is 0, the Pair when `$id` is 1.
     */
    private val subject: Any
    private val action: () -> Unit
    private val text: String
    /**
     * onDelete for PhotoViewer; the items list for SwipeRow.
     */
    private val data: Any
    /**
     * onCaptionChange for PhotoViewer; onSwipe for SwipeRow.
     */
    private val callback: Function<*>
    /**
     * onSelect for PhotoViewer; the row's ComposableLambdaImpl for SwipeRow.
     */
    private val content: Function<*>
    private val changed: Int
    private val defaults: Int

    constructor(
        request: PhotoViewerRequest,
        onDismiss: () -> Unit,
        title: String,
        onDelete: (TrackPhoto) -> Unit,
        onCaptionChange: (TrackPhoto) -> Unit,
        onSelect: (TrackPhoto) -> Unit,
        changed: Int,
        defaults: Int,
    ) {
        `$id` = 0
        subject = request
        action = onDismiss
        text = title
        data = onDelete
        callback = onCaptionChange
        content = onSelect
        this.changed = changed
        this.defaults = defaults
    }

    constructor(
        onClick: () -> Unit,
        pair: Pair<*, *>,
        items: List<*>,
        onSwipe: () -> Unit,
        label: String,
        rowContent: ComposableLambdaImpl,
        changed: Int,
        defaults: Int,
    ) {
        `$id` = 1
        action = onClick
        subject = pair
        data = items
        callback = onSwipe
        text = label
        content = rowContent
        this.changed = changed
        this.defaults = defaults
    }

    /**
     * The incoming flags are ignored. Each branch passes the captured changed mask with bit 0 set
     * through updateChangedFlags, together with the captured defaults unchanged.
     */
    override fun invoke(composer: Composer, flags: Int) {
        when (`$id`) {
            0 -> PhotoViewer(
                subject as PhotoViewerRequest,
                action,
                text,
                data as (TrackPhoto) -> Unit,
                callback as (TrackPhoto) -> Unit,
                content as (TrackPhoto) -> Unit,
                composer,
                updateChangedFlags(changed or 0b1),
                defaults,
            )
            else -> SwipeRow(
                action,
                subject as Pair<*, *>,
                data as List<*>,
                callback as () -> Unit,
                text,
                content as ComposableLambdaImpl,
                composer,
                updateChangedFlags(changed or 0b1),
                defaults,
            )
        }
    }
}
