/*
 * Keeps the arguments of one MSIcon call so that invoking it calls MSIcon again with the same
 * values, giving recomposition the same icon.
 */
package com.braderio.trailog.design

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/** Recomposition callback that calls the icon composable again with the captured arguments. */
class ThemeFunction2(
    val name: String,
    val modifier: Modifier,
    val size: Dp,
    val filled: Boolean,
    val tint: Color,
    val changed: Int,
    val defaultMask: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Only name, modifier, size, filled and tint reach MSIcon.
        MSIcon(
                name,
                modifier,
                size,
                filled,
                tint)
    }
}
