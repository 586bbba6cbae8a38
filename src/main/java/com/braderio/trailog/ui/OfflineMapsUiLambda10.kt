/*
 * Runs one of three actions on a captured region and two MutableStates, chosen by classId. Case 0
 * commits a rename: a blank input only clears outputState. Otherwise the trimmed text goes to
 * OfflineMaps.rename, and then outputState is cleared. Case 1 and any other id both clear the
 * input state and put the region into outputState.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState
import com.braderio.trailog.map.OfflineMaps
import com.braderio.trailog.map.OfflineMaps.Region
import kotlin.Unit
import kotlin.jvm.functions.Function0

class OfflineMapsUiLambda10 : Function0<Any?> {
    val classId: Int
    val region: Region
    val state: MutableState<Any?>
    val outputState: MutableState<Any?>

    constructor(region: Region, state: MutableState<Any?>, outputState: MutableState<Any?>, classId: Int) { this.classId = classId; this.region = region; this.state = state; this.outputState = outputState }
    override fun invoke(): Any? {
        val i = this.classId
        val target = this.region
        val unit = Unit
        val outputState = this.outputState
        val inputState = this.state
        when (i) {
            0 -> {
                if ((inputState.value as String).isBlank()) {
                    outputState.value = null
                } else {
                    // Ensures OfflineMaps is initialized
                    OfflineMaps.regions
                    // Trimming drops the outer spaces, so "  Alps  " becomes "Alps". Blankness was
                    // tested first, so the new name is never empty.
                    val newName = (inputState.value as String).trim()
                    OfflineMaps.rename(target, newName)
                    outputState.value = null
                }
            }
            1 -> {
                inputState.value = null
                outputState.value = target
            }
            else -> {
                inputState.value = null
                outputState.value = target
            }
        }
        return unit
    }
}
