package com.braderio.trailog.ui.library

import androidx.compose.runtime.MutableState

// Variant 0 sets the flag, the other variants clear it.
class TrackTrimLambda2(
    private val state: MutableState<Boolean>,
    private val variant: Int,
) : () -> Unit {
    override fun invoke() {
        // Variant 1 and every other value behave the same, so only variant 0 sets the flag to
        // true.
        when (variant) {
            0 -> state.value = true
            1 -> state.value = false
            else -> state.value = false
        }
    }
}
