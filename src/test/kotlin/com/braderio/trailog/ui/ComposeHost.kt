package com.braderio.trailog.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import com.itrailog.app.R
import kotlin.coroutines.ContinuationInterceptor

/**
 * Robolectric empties the main looper between tests. A dispatch that Compose's main dispatcher
 * posted just then (a state written from a background thread as a test ends) is lost, and the
 * dispatcher, which still counts it as pending, never posts again: nothing on it runs in any later
 * test of the process, which then stalls ("Compose did not get idle"). Called before each UI test,
 * this posts the lost dispatch again.
 */
internal fun resumeComposeDispatch() {
    // The private fields are read by name, so a Compose release that renames them makes
    // getDeclaredField throw NoSuchFieldException here.
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
    fun field(name: String) = dispatcher.javaClass.getDeclaredField(name).apply { isAccessible = true }
    // The flag is true only if the dispatcher counts a dispatch as posted. When it is false,
    // nothing is posted, so a dispatch is never run twice.
    if (field("scheduledTrampolineDispatch").getBoolean(dispatcher)) {
        // Posts the dispatcher's own callback, the one the emptied looper dropped.
        Handler(Looper.getMainLooper()).post(field("dispatchCallback").get(dispatcher) as Runnable)
    }
}

/** From the map: opens the library, expands its sheet and opens the row named [name]; [frames] moves the screen on after each step. */
internal fun ComposeTestRule.openLibraryRow(name: String, frames: () -> Unit) {
    onNodeWithContentDescription(ApplicationProvider.getApplicationContext<Context>().getString(R.string.map_tracks_waypoints)).performClick()
    frames()
    // onNode needs exactly one node with an Expand action; a second such node would fail the
    // match.
    onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.Expand)).performSemanticsAction(SemanticsActions.Expand)
    frames()
    onNodeWithText(name).performSemanticsAction(SemanticsActions.OnClick)
    frames()
}
