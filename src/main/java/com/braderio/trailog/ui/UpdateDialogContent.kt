/*
 * Provides update dialog content in one of two modes, set by the constructor used. Mode 0 holds a
 * Ready status and shows its notes with an install note, and mode 1 holds a composable lambda and
 * passes it to Unfold along with the Boolean.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.res.stringResource
import com.braderio.trailog.update.AppUpdater
import com.itrailog.app.R

private class UpdateDialogContent(val length: Int, private val dest: Any, private val src: Boolean) : Function2<Composer, Int, Unit> {
    constructor(status: AppUpdater.State.Ready, canInstallNow: Boolean) : this(0, status, canInstallNow)

    constructor(info: Boolean, installing: ComposableLambdaImpl) : this(1, installing, info)

    override fun invoke(bytesCopied: Composer, src: Int) {
        when (length) {
            0 -> {
                val dest = dest as AppUpdater.State.Ready
                // The group is skipped unless shouldExecute decides the content must run, given
                // the low bit of src and whether its low two bits differ from 2.
                if (!(bytesCopied.shouldExecute(src and 1, src and 3 != 2))) {
                    bytesCopied.skipToGroupEnd()
                } else {
                    // When the Boolean field src is true, the notes get update_install_note, and
                    // when it is false they get update_install_permission_note.
                    Notes(dest.info, (if (this.src) stringResource(R.string.update_install_note, bytesCopied, 0) else stringResource(R.string.update_install_permission_note, bytesCopied, 0)), bytesCopied, 0)
                }
            }
            else -> {
                val stream = dest as ComposableLambdaImpl
                Unfold(this.src, stream, bytesCopied, updateChangedFlags(49))
            }
        }
    }
}
