/*
 * Writes one fixed value into state, chosen by classId. Each id from 0 to 28 has its own branch.
 * Ids 6, 8, 12, 14, 22, 24 and 26 write true. Ids 1, 10, 11, 16, 17, 19, 27 and 28 write null. The
 * other ids in that range write false. Any id outside it, including a negative one, falls to else
 * and writes false.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState

/** Sets a single boolean/nullable [state] from a simple no-arg callback, chosen by [classId]. */
internal class MapScreenSetStateLambda(
    private val state: MutableState<Any?>,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        // Example: classId 6 sets true, 10 sets null and 40 reaches else and sets false.
        when (classId) {
            0 -> state.value = false
            1 -> state.value = null
            2 -> state.value = false
            3 -> state.value = false
            4 -> state.value = false
            5 -> state.value = false
            6 -> state.value = true
            7 -> state.value = false
            8 -> state.value = true
            9 -> state.value = false
            10 -> state.value = null
            11 -> state.value = null
            12 -> state.value = true
            13 -> state.value = false
            14 -> state.value = true
            15 -> state.value = false
            16 -> state.value = null
            17 -> state.value = null
            18 -> state.value = false
            19 -> state.value = null
            20 -> state.value = false
            21 -> state.value = false
            22 -> state.value = true
            23 -> state.value = false
            24 -> state.value = true
            25 -> state.value = false
            26 -> state.value = true
            27 -> state.value = null
            28 -> state.value = null
            else -> state.value = false
        }
    }
}
