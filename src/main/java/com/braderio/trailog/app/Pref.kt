package com.braderio.trailog.app

import android.content.SharedPreferences
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * One stored preference: its value as observable state, seeded with [initial] (the value read at
 * start-up). Each change is written back under [key] through [writer] and applied.
 */
class Pref<T>(
    private val prefs: SharedPreferences,
    val key: String,
    initial: T,
    private val writer: (SharedPreferences.Editor, String, T) -> Unit,
) {
    /**
     * Readers see this in-memory value, not the stored preference, so a write to the same key made
     * elsewhere never shows up here.
     */
    private val state = MutableStateFlow(initial)
    val flow: StateFlow<T> = state.asStateFlow()

    var value: T
        get() = state.value
        set(value) = set(value)

    /**
     * The state updates first, so collectors see the new value at once; apply() writes to disk
     * asynchronously.
     */
    fun set(value: T) {
        state.value = value
        prefs.edit().also { writer(it, key, value) }.apply()
    }

    @Composable
    fun collectAsState(): State<T> = flow.collectAsState()
}
