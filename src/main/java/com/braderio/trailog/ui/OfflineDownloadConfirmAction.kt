/*
 * Turns the download confirmation's button into a no-argument function: invoke hides the
 * confirmation, then passes the stored shape, callback and states to startOfflineDownload.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState

import com.braderio.trailog.map.OfflineShape
import com.braderio.trailog.model.Track

/**
 * Closes the download confirmation and starts the offline download. The track argument is not
 * stored; only the shape, callback and states reach invoke.
 */
internal class OfflineDownloadConfirmAction(
    showConfirm: MutableState<Boolean>,
    fetching: MutableState<Boolean>,
    progress: MutableState<OfflineDownload?>,
    downloadState: MutableState<*>,
    shape: OfflineShape,
    track: Track,
    onDone: () -> Unit,
) : () -> Unit {
    /**
     * The constructor values are held untyped, and invoke casts each one back to the type the
     * constructor took.
     */
    private val first: Any? = shape
    private val second: Any? = onDone
    private val third: Any? = downloadState
    private val firstState: MutableState<*> = showConfirm
    private val secondState: MutableState<*> = fetching
    private val thirdState: MutableState<*> = progress

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
            val shape = first as OfflineShape
            val done = second as () -> Unit
            val downloadState = third as MutableState<*>
            (firstState as MutableState<Boolean>).value = false
            // This runs after the confirmation flag is cleared, so the dialog is closed even if
            // this call throws.
            startOfflineDownload(
                shape,
                done,
                secondState as MutableState<Boolean>,
                thirdState as MutableState<OfflineDownload?>,
                downloadState,
            )
    }
}
