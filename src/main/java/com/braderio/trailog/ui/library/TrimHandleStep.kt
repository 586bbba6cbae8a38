/*
 * Click action that moves a trim handle to a chosen point, clamped so it stays on its side of the
 * other handle, then clears the selection.
 */
package com.braderio.trailog.ui.library

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class TrimHandleStep(
    private val limit: Int,
    private val kind: Int,
    private val selectedIndex: MutableState<Int?>,
    private val bound: MutableIntState,
    private val target: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // Example: limit 10, bound 7 gives target 6.
                target.intValue = minOf(limit, bound.intValue - 1); selectedIndex.value = null
            }
            else                                                                  -> {
                target.intValue = maxOf(limit, bound.intValue + 1); selectedIndex.value = null
            }
        }
    }
}
