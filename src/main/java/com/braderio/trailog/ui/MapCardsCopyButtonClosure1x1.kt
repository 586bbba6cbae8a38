/*
 * Runs one of five delayed updates on a shared Compose state, chosen by classId.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Shared effect body; [classId] selects which delayed state update runs on [copied].
 */
class MapCardsCopyButtonClosure1x1(
    private val copied: MutableState<*>,
    private val classId: Int
) : suspend (CoroutineScope) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        // The casts are unchecked, so classId must match copied's value type: 0 is Boolean, 1 to 3
        // are Int, any other is Double?; a mismatch fails only when the value is used.
        when (classId) {
            0 -> resetCopiedAfterDelay(copied as MutableState<Boolean>)
            1 -> countUpEveryTwoSeconds(copied as MutableState<Int>)
            2 -> resetCounterAfterHalfSecond(copied as MutableState<Int>)
            3 -> resetCounterAfterForceRequest(copied as MutableState<Int>)
            else -> clearValueAfterDelay(copied as MutableState<Double?>)
        }
    }
}

private suspend fun resetCopiedAfterDelay(copied: MutableState<Boolean>) {
    // Does nothing when already false; otherwise clears it after 1.5 seconds.
    if (copied.value) { delay(1500); copied.value = false }
}

private suspend fun countUpEveryTwoSeconds(counter: MutableState<Int>) {
    delay(2000)
    // Increments at 2, 4, 6 seconds and so on until the coroutine is cancelled.
    while (true) { counter.value += 1; delay(2000) }
}

private suspend fun resetCounterAfterHalfSecond(counter: MutableState<Int>) {
    delay(500)
    counter.value = 0
}

private suspend fun resetCounterAfterForceRequest(counter: MutableState<Int>) {
    // Skips the reset entirely while forceRequest is 0.
    if (forceRequest == 0) return
    delay(1000)
    counter.value = 0
}

private suspend fun clearValueAfterDelay(value: MutableState<Double?>) {
    if (value.value == null) return
    delay(2000)
    value.value = null
}
