/*
 * Supplies the inner content of a Compose row, chosen by classId: a semibold download label, a
 * permission action label, or a check icon. The flag switches the colour, the text or the
 * visibility. The RowScope argument is accepted but not used.
 */
package com.braderio.trailog.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.braderio.trailog.design.MSIcon
import com.braderio.trailog.design.Tok
import com.itrailog.app.R

/** Row contents for several offline-map buttons; [classId] picks which one. */
class OfflineMapsUiLambda24(
    private val classId: Int,
    private val flag: Boolean,
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(rowScope: RowScope) {
        when (classId) {
            // The same text is tinted onAccent when flag is true and textDisabled otherwise.
            0 -> Text(
                stringResource(R.string.offline_download),
                modifier = Modifier.padding(horizontal = 8.dp),
                color = if (flag) Tok.onAccent else Tok.textDisabled,
                fontWeight = FontWeight.SemiBold,
            )
            // A true flag shows the open-app-settings string and a false flag shows the
            // allow-background string, while colour and size stay fixed.
            1 -> Text(
                if (flag) stringResource(R.string.settings_open_app_settings)
                else stringResource(R.string.settings_allow_background),
                color = Tok.accent,
                fontSize = 15.sp,
            )
            else -> if (flag) {
                // Any classId other than 0 or 1 lands here, and with flag false nothing is
                // emitted.
                MSIcon("check", size = 22.dp, tint = Tok.accent)
            }
        }
    }
}
