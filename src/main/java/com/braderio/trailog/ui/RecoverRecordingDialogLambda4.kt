/*
 * Keeps the arguments of one action row so the runtime can re-run just that row; invoke passes
 * them on unchanged.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl

/** Restarts [ChartsKt.Action_eaDK9VM] with the same arguments. */
class RecoverRecordingDialogLambda4(
    val icon: String,
    val label: String,
    val accent: Long,
    val fgColor: Long,
    val onClick: () -> Unit,
    @Suppress("UNUSED_PARAMETER") changedFlags: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        // The flags passed on come only from updateChangedFlags; the incoming changed value is not
        // used.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(7)
        ChartsKt.Action_eaDK9VM(icon, label, accent, fgColor, onClick, composerImpl, updateChangedFlags)
    }
}
