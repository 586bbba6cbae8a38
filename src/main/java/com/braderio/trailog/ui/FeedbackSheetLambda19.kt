package com.braderio.trailog.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.braderio.trailog.design.Tok
import com.braderio.trailog.diagnostics.Feedback
import com.itrailog.app.R

/**
 * Content slots of the feedback sheet. Kind 0 decorates the message field, showing a placeholder for the
 * selected type while the text is empty; other kinds draw the send button's label: the copy-id text once an
 * id is there, else "sending" or "send".
 */
class FeedbackSheetLambda19(
    val textState: MutableState<*>,
    val choiceState: MutableState<*>,
    val kind: Int,
) : @Composable (Any?) -> Unit {
    @Composable
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 needs p1 to be the field's inner composable; any other value makes this
                // cast throw.
                val innerTextField = p1 as @Composable () -> Unit
                // The placeholder is drawn under the field only while the text is empty, and the
                // field itself is always drawn after it.
                if ((textState.value as String).isEmpty()) {
                    Text(
                        stringResource(
                            if (choiceState.value == Feedback.Type.FEATURE) R.string.feedback_placeholder_feature else R.string.feedback_placeholder_bug
                        ),
                        color = Tok.textDisabled,
                        fontSize = 15.sp,
                        lineHeight = 21.sp,
                    )
                }
                innerTextField()
            }

            else -> {
                val copyId = textState.value as String?
                Text(
                    text = when {
                        // A copy id wins over the sending flag, so the label shows the id even
                        // while sending is still true.
                        copyId != null -> stringResource(R.string.report_copy_id, copyId)
                        // For these kinds the second state must hold a non-null Boolean, or this
                        // cast throws.
                        choiceState.value as Boolean -> stringResource(R.string.report_sending)
                        else -> stringResource(R.string.action_send)
                    },
                    color = if (choiceState.value as Boolean) Tok.textSecondary else Tok.accent,
                    fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}
