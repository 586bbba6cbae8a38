package com.braderio.trailog.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import com.braderio.trailog.util.UnitSystem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The effective units: the stored [choice], or the system's units while no choice is stored.
 * [input] is the live state behind [units]; it never holds null.
 */
class UnitsPreference(val choice: Pref<UnitSystem?>, private val input: MutableStateFlow<UnitSystem>, val units: StateFlow<UnitSystem>) {
    val flow: StateFlow<UnitSystem> get() = units
    val value: UnitSystem get() = units.value

    /** Stores [system] as the choice; null clears it, and the system's units apply again. */
    fun set(system: UnitSystem?) {
        // The choice is stored first. With null, the live input falls back to UnitSystem.system,
        // so units never becomes null.
        choice.value = system
        input.value = system ?: UnitSystem.system
    }

    @Composable
    fun collectAsState(): State<UnitSystem> = units.collectAsState()
}
