/*
 * Recomposes one label/value row and chooses the composable by classId. A classId of 0 draws
 * PhotoAccessRow, 1 draws ChartsKt.Stat, and any other value draws WaypointDetailKt.InfoRow. Each
 * receives the captured strings and the composer passed as the first argument.
 */
package com.braderio.trailog.photos

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

import com.braderio.trailog.ui.ChartsKt
import com.braderio.trailog.ui.library.WaypointDetailKt

internal class PhotoViewsLambda40(
    ignored: Int,
    private val classId: Int,
    private val label: String,
    private val value: String
) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any {
        val impl = p1 as ComposerImpl
        p2 as Int
        when (classId) {
            0 -> {
                PhotoViewsKt.PhotoAccessRow(label, value, impl, AnchoredGroupPath.updateChangedFlags(1))
                return Unit
            }
            1 -> {
                // Stat is given the updated flags of 7, while the other two rows receive 1.
                ChartsKt.Stat(label, value, impl, AnchoredGroupPath.updateChangedFlags(7))
                return Unit
            }
            else -> {
                WaypointDetailKt.InfoRow(label, value, impl, AnchoredGroupPath.updateChangedFlags(1))
                return Unit
            }
        }
    }
}
