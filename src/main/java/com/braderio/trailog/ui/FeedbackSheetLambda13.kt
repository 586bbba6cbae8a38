package com.braderio.trailog.ui

import android.content.Context

import androidx.compose.foundation.MutatorMutexMutateWithClosure2
import androidx.compose.runtime.MutableState

import com.braderio.trailog.diagnostics.Feedback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The send button's click action: marks the form as sending, clears [copyIdState], then hands the actual work to a coroutine in [scope]. */
class FeedbackSheetLambda13(
    val scope: CoroutineScope,
    val sendingState: MutableState<Boolean>,
    val copyIdState: MutableState<String?>,
    val context: Context,
    val message: String,
    val contact: String,
    val typeState: MutableState<Feedback.Type?>,
    val messageState: MutableState<String>,
    val contactState: MutableState<String>,
    val errorState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Both state writes happen before the launch, so the button shows "sending" and drops any
        // old copy id even before the coroutine first runs.
        sendingState.value = true
        copyIdState.value = null
        // The launched block gets the states themselves, not their values, so it can clear the
        // form and report errors once the send finishes.
        scope.launch(
            block = MutatorMutexMutateWithClosure2(
                context, message, contact, typeState, messageState, contactState, sendingState, errorState, copyIdState,
            )
        )
    }
}
