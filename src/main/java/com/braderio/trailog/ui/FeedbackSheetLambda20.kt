/*
 * Replays a PrimaryButton call as a composable lambda, passing the captured text, enabled, busy
 * and click values on every invocation.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.Composable

/** Re-runs [PrimaryButton] with its captured arguments. */
class FeedbackSheetLambda20(
    val text: String,
    val enabled: Boolean,
    val busy: Boolean,
    val onClick: () -> Unit,
    val changed: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The fields are read-only, so showing different button values needs a new instance.
        PrimaryButton(text, enabled, busy, onClick)
    }
}
