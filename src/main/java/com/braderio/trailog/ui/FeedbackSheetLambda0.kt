package com.braderio.trailog.ui

import androidx.compose.runtime.mutableStateOf

import com.braderio.trailog.diagnostics.Feedback

/** Seeds the feedback form's type, message and contact state from [draft]. */
class FeedbackSheetLambda0(
    val draft: Feedback.Draft,
    val kind: Int,
) : () -> Any {
    /**
     * Any kind other than 0 or 1 seeds the contact, so an unknown kind never throws; each call
     * builds a fresh state.
     */
    override fun invoke(): Any = when (kind) {
        0 -> mutableStateOf(draft.type)
        1 -> mutableStateOf(draft.message)
        else -> mutableStateOf(draft.contact)
    }
}
