/*
 * Renders FinishCard for one track inside an AnimatedVisibility scope, with remembered open and
 * dismiss actions and, when dockShown is true, a FinishDock.
 */
package com.braderio.trailog.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.model.Track

class MapScreenLambda52(
    @JvmField val track: Track,
    @JvmField val nav: AppNavigation,
    @JvmField val dockShown: Boolean,
    @JvmField val dockOffset: Float,
    @JvmField val dockHeight: MutableState<Dp>,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // onOpen depends on both nav and track, so a change to either instance rebuilds
        // it. onDismiss depends on nav alone.
        val openAction = remember(nav, track) { MapCardsKtExternalSyntheticLambda0(nav, track, 3) }
        val dismissAction = remember(nav) { MapScreenLambda12(nav, 3) }
        // The dock exists only when dockShown is true. It is built from dockOffset and the raw
        // float of dockHeight, so a height of 56.dp gives FinishDock(dockOffset, 56f).
        val dock: FinishDock?
        if (dockShown) {
            val value = dockHeight.value.value
            dock = FinishDock(dockOffset, value)
        } else {
            dock = null
        }
        FinishCard(track, openAction, dismissAction, Modifier, dock)
    }
}
