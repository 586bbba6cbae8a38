/*
 * Click handler that stores its track in the given state; every variant performs the same write,
 * so the variant value does not change the effect.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState
import com.braderio.trailog.model.Track

@Suppress("UNCHECKED_CAST")
class LibrarySheetLambda69(
    val track: Track,
    val state: MutableState<*>,
    val variant: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        val unit = Unit
        val state = this.state as MutableState<Any?>
        when (variant) {
            0 -> {
                state.value = track
                return unit
            }
            1 -> {
                state.value = track
                return unit
            }
            else -> {
                state.value = track
                return unit
            }
        }
    }
}
