package com.braderio.trailog.ui

import android.os.Handler
import android.os.Looper
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor

/**
 * Robolectric empties the main looper between tests. A dispatch that Compose's main dispatcher
 * posted just then (a state written from a background thread as a test ends) is lost, and the
 * dispatcher, which still counts it as pending, never posts again: nothing on it runs in any later
 * test of the process, which then stalls ("Compose did not get idle"). Called before each UI test,
 * this posts the lost dispatch again.
 */
internal fun resumeComposeDispatch() {
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
    fun field(name: String) = dispatcher.javaClass.getDeclaredField(name).apply { isAccessible = true }
    if (field("scheduledTrampolineDispatch").getBoolean(dispatcher)) {
        Handler(Looper.getMainLooper()).post(field("dispatchCallback").get(dispatcher) as Runnable)
    }
}
