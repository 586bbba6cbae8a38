package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState

import com.braderio.trailog.diagnostics.Feedback

/**
 * Change handlers of the feedback form. Kind 0 sets the type and kind 1 the message (cut at 5000 characters),
 * both clearing [resetState]; other kinds set the value and set [resetState] to true.
 */
class FeedbackSheetLambda7(
    val valueState: MutableState<Any?>,
    val resetState: MutableState<Any?>,
    val kind: Int,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when (kind) {
            0 -> {
                valueState.value = value as Feedback.Type
                resetState.value = null
            }

            1 -> {
                // Pasted text longer than 5000 characters is cut, not rejected, so the message
                // never goes past that length.
                valueState.value = (value as String).take(5000)
                resetState.value = null
            }

            else -> {
                valueState.value = value as String
                // A non-Boolean value is stored here, unlike kinds 0 and 1, which store null.
                resetState.value = true
            }
        }
    }
}
