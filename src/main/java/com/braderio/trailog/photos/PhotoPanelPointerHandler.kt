/*
 * Turns a vertical drag into a close request by summing each drag's y movement. onClose runs at
 * drag end when the total passes the touch slop.
 */
package com.braderio.trailog.photos

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class PhotoPanelPointerHandler(
    private val onClose: () -> Unit,
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        // Vertical distance covered by the current drag
        var dragged = 0f
        detectDragGestures(
            onDragStart = { dragged = 0f },
            onDragEnd = {
                if (dragged > viewConfiguration.touchSlop) {
                    // Down is positive y, so only a net downward drag can close the panel.
                    onClose()
                }
            },
            onDrag = { _, dragAmount -> dragged += dragAmount.y },
        )
    }
}
