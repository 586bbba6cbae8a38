/*
 * Composable lambda that shows the string resource textRes as primary-colored text at size 15,
 * skipping when its flags allow.
 */
package com.braderio.trailog.ui

import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.text.ParagraphKt
import com.braderio.trailog.design.Tok
import kotlin.UnsignedKt

class MapSettingsLambda29(val textRes: Int) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(obj: Any?, obj2: Any?, obj3: Any?): Any? {
        val composerImpl = obj2 as ComposerImpl
        val flags = obj3 as Int
        if (composerImpl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
            // The text is looked up again on each execution, so it follows the current
            // configuration.
            TextKt.Text__4IGK_g(ParagraphKt.stringResource(this.textRes, composerImpl), null, Tok.textPrimary, UnsignedKt.getSp(15), null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 3072, 0, 131058)
        } else {
            composerImpl.skipToGroupEnd()
        }
        return Unit
    }
}
