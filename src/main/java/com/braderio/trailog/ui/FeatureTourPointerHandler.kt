/*
 * Consumes every pointer change on the Main pass in an endless loop that ends only when the
 * coroutine is cancelled, so later passes and other handlers see them as consumed.
 */
package com.braderio.trailog.ui

import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

// SUCCION DES CLICS (Annule les interactions des éléments derrière)
internal object FeatureTourPointerHandler: PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            while (true) {
                val event = awaitPointerEvent(PointerEventPass.Main)
                event.changes.forEach { it.consume() }
            }
        }
    }

}
