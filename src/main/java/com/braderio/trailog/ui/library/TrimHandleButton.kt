package com.braderio.trailog.ui.library

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Button that moves the [target] handle to the selected point. Kind 0 keeps the target at least one point
 * after [bound], any other kind at least one point before it.
 */
class TrimHandleButton(
    private val index: Int,
    private val kind: Int,
    private val selectedIndex: MutableState<Int?>,
    private val target: MutableIntState,
    private val bound: MutableIntState,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                // The kinds are crossed: kind 0 builds a step of kind 1 and the reverse. In the
                // screen, kind 0 gets endIndex as target and startIndex as bound, so the end is
                // raised to at least start + 1.
                val onClick = remember(target, index, bound) {
                    TrimHandleStep(index, 1, selectedIndex, bound, target)
                }
                // The button is enabled only when the selected point is strictly past the bound.
                // This way the move cannot produce an empty range.
                TextButton(onClick = onClick,
                    enabled = index > bound.intValue) {
                    TrackTrimLambda17(index, bound, 1)(this)
                }
            }
            else -> {
                val onClick = remember(target, index, bound) {
                    TrimHandleStep(index, 0, selectedIndex, bound, target)
                }
                // Here the target is startIndex, and the button is enabled only when the point is
                // before the end.
                TextButton(onClick = onClick,
                    enabled = index < bound.intValue) {
                    TrackTrimLambda17(index, bound, 0)(this)
                }
            }
        }
    }
}
