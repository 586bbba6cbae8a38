/*
 * Composable dialog text that shows a count, either as the trim confirmation message or as the
 * plural delete-all confirmation, depending on variant.
 */
package com.braderio.trailog.ui.library

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource

import com.braderio.trailog.design.Tok
import com.braderio.trailog.util.DateFmt
import com.itrailog.app.R

import java.text.NumberFormat

// Confirmation text: trim message (variant 0) or delete-all message (other variants).
class TrackTrimLambda6(
    private val count: Int,
    private val variant: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (variant) {
            0 -> {
                // The count is formatted with locale digit grouping, so in an English locale 12345
                // becomes 12,345 before it fills the message.
                val formatted = NumberFormat.getIntegerInstance(DateFmt.getLocale()).format(count)
                Text(
                    text = stringResource(R.string.trim_confirm_message, formatted),
                    color = Tok.textSecondary,
                )
            }
            else -> {
                // Count both picks the plural form and fills the placeholder.
                Text(
                    text = pluralStringResource(R.plurals.trash_delete_all_confirm, count, count),
                    color = Tok.textPrimary,
                )
            }
        }
    }
}
