/*
 * Replays a composable with arguments captured at construction. classId 0 calls ToggleRow with
 * title, flag and callback, and any other id calls WaypointEditor with waypoint, flag and
 * callback. p1 is the composer and p2 is never read.
 */
package com.braderio.trailog.design

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.ui.library.WaypointEditor

import kotlin.Unit

/**
 * callback is cast to a one-argument function for classId 0 and to a no-argument function
 * otherwise, so it must match the chosen id.
 */
class ListsLambda8(@JvmField val payload: Any?, @JvmField val flag: Boolean, @JvmField val callback: Function<*>?,
    @JvmField val changed: Int, @JvmField val classId: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (classId) {
            0 -> {
                val title = payload as String?
                @Suppress("UNCHECKED_CAST")
                val onCheckedChange = callback as Function1<Any?, Unit>?
                val composer = p1 as ComposerImpl
                // changed or 1 forces the low bit on before updateChangedFlags; for example,
                // changed = 16 becomes 17.
                ToggleRow(title, flag, onCheckedChange, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
                return Unit
            }

            else -> {
                val waypoint = payload as Waypoint?
                @Suppress("UNCHECKED_CAST")
                val onCancel = callback as Function0<Unit>?
                val composer = p1 as ComposerImpl
                // The editor path follows the same steps: flag and onCancel pass through
                // unchanged, and changed gets its low bit set.
                WaypointEditor(
                    waypoint,
                    flag,
                    onCancel,
                    composer,
                    AnchoredGroupPath.updateChangedFlags(changed or 1)
                )
                return Unit
            }
        }
    }
}
