/*
 * Holds the two root composables as fields: the first draws the main screen, and the second
 * applies the app's theme around that first field.
 */
package com.braderio.trailog

import androidx.compose.runtime.Composable
import com.braderio.trailog.design.SheetWindowLambda0

object `ComposableSingletons$MainActivityKt` {
    // The theme's content: the main screen.
    @JvmField val `_lambda$_1677329542`: @Composable () -> Unit = { SheetWindowLambda0(1)() }

    /**
     * Builds the theme branch, whose content is the field above.
     */
    @JvmField val `lambda$604346318`: @Composable () -> Unit = { SheetWindowLambda0(2)() }
}
