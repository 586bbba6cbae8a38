/*
 * Builds one of two text buttons, selected by primaryColor. Selector 0 uses MapScreenLambda35 with
 * selector 0 and one ChartsKt label, and any other value uses selector 1 and a different label.
 * Both branches follow the same steps: skip when the composer allows it, otherwise remember a
 * click callback built over the context and state, then pass it to TextButton.
 */
package com.braderio.trailog.ui

import android.content.Context
import androidx.compose.material3.MenuKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState

class MapScreenLambda8(
    private val context: Context,
    private val state: MutableState<*>,
    private val primaryColor: Int,
) : (Any?, Any?) -> Any? {

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        val policy = Composer.Companion.Empty
        when (primaryColor) {
            0 -> {
                val composer = obj as ComposerImpl
                val changed = obj2 as Int
                // The body runs only when the change flags require it; otherwise skipToGroupEnd
                // keeps the previous button.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val contextChanged = composer.changedInstance(context)
                    var onClick = composer.rememberedValue()
                    // The callback is rebuilt when the context instance differs from the last
                    // composition or when nothing is remembered yet; otherwise the stored one is
                    // reused.
                    if (contextChanged || onClick === policy) {
                        onClick = MapScreenLambda35(context, state, 0)
                        composer.updateRememberedValue(onClick)
                    }
                    MenuKt.TextButton(
                        onClick as () -> Any?, null, false, null, null, null, ChartsKt.`_lambda$_692989397`,
                        composer, 805306368, 510
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val composer = obj as ComposerImpl
                val changed = obj2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val contextChanged = composer.changedInstance(context)
                    var onClick = composer.rememberedValue()
                    if (contextChanged || onClick === policy) {
                        onClick = MapScreenLambda35(context, state, 1)
                        composer.updateRememberedValue(onClick)
                    }
                    MenuKt.TextButton(
                        onClick as () -> Any?, null, false, null, null, null, ChartsKt.`lambda$1214890919`,
                        composer, 805306368, 510
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        // Both selectors return Unit as the function type's Any? result.
        return Unit
    }
}
