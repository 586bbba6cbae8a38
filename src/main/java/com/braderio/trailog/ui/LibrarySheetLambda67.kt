/*
 * Launches LibrarySheetCoroutine on the given scope with the context and track, then returns at
 * once; variant 0 passes selector 0 and any other variant passes 1, which picks the coroutine's
 * work.
 */
package com.braderio.trailog.ui

import android.content.Context
import com.braderio.trailog.model.Track
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LibrarySheetLambda67(
    val scope: CoroutineScope,
    val context: Context,
    val track: Track,
    val variant: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        val unit = Unit
        when (variant) {
            0 -> {
                scope.launch(block = LibrarySheetCoroutine(context, track, null, 0))
                return unit
            }
            else -> {
                scope.launch(block = LibrarySheetCoroutine(context, track, null, 1))
                return unit
            }
        }
    }
}
