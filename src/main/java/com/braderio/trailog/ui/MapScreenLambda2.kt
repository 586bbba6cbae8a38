/*
 * Writes a single constant (false, true or null) into one Compose state, chosen by classId, and
 * any id above 28 writes true.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState

// Shared lambda body; classId selects which value is written.
class MapScreenLambda2(val state: MutableState<*>, val classId: Int) : () -> Unit {

    override fun invoke() {
        // The unchecked cast accepts a state of any type, so each caller must pair its id with a
        // state that can hold that id's value.
        @Suppress("UNCHECKED_CAST")
        val state = state as MutableState<Any?>
        // Ids 3, 4, 7, 10–15, 17, 20 and 26 write null. Ids 2, 5, 8, 16, 18, 27, 28 and any
        // unlisted id write true. All other ids write false.
        when (classId) {
            0 -> state.value = false
            1 -> state.value = false
            2 -> state.value = true
            3 -> state.value = null
            4 -> state.value = null
            5 -> state.value = true
            6 -> state.value = false
            7 -> state.value = null
            8 -> state.value = true
            9 -> state.value = false
            10 -> state.value = null
            11 -> state.value = null
            12 -> state.value = null
            13 -> state.value = null
            14 -> state.value = null
            15 -> state.value = null
            16 -> state.value = true
            17 -> state.value = null
            18 -> state.value = true
            19 -> state.value = false
            20 -> state.value = null
            21 -> state.value = false
            22 -> state.value = false
            23 -> state.value = false
            24 -> state.value = false
            25 -> state.value = false
            26 -> state.value = null
            27 -> state.value = true
            28 -> state.value = true
            else -> state.value = true
        }
    }
}
