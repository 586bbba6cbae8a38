package com.braderio.trailog.ui

import androidx.compose.animation.AnimatedVisibilityScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import com.braderio.trailog.app.Settings
import com.braderio.trailog.model.Track

/**
 * This renders the FinishCard for one track. The dock geometry is passed only while dockShown is
 * true.
 */
@Suppress("UNCHECKED_CAST")
class MapScreenLambda52(
    @JvmField val track: Track,
    @JvmField val settings: Settings,
    @JvmField val dockShown: Boolean,
    @JvmField val dockOffset: Float,
    @JvmField val dockHeight: MutableState<Dp>,
) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        scope as AnimatedVisibilityScopeImpl
        val impl = composer as ComposerImpl
        val flags = changed as Int
        if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
            val changedInstance = impl.changedInstance(settings)
            // onOpen depends on both settings and track, so a change to either instance rebuilds
            // it. onDismiss depends on settings alone.
            val inputsChanged = changedInstance or impl.changedInstance(track)
            var onOpen = impl.rememberedValue()
            val empty = Composer.Companion.Empty
            if (inputsChanged || onOpen === empty) {
                onOpen = MapCardsLambda0(settings, track, 3)
                impl.updateRememberedValue(onOpen)
            }
            val openAction = onOpen as () -> Unit
            val settingsChanged = impl.changedInstance(settings)
            var onDismiss = impl.rememberedValue()
            if (settingsChanged || onDismiss === empty) {
                onDismiss = MapScreenLambda12(settings, 3)
                impl.updateRememberedValue(onDismiss)
            }
            val dismissAction = onDismiss as () -> Unit
            val dock: FinishDock?
            if (dockShown) {
                // dockHeight is read only when the dock is shown, so this lambda does not read the
                // height state while the dock is hidden.
                val value = dockHeight.value.value
                // The dock takes the offset and the height's raw dp float. For example, 48.dp
                // becomes 48.0f.
                dock = FinishDock(dockOffset, value)
            } else {
                dock = null
            }
            ChartsKt.FinishCard(track, openAction, dismissAction, null, dock, impl, 0)
        } else {
            impl.skipToGroupEnd()
        }
        return Unit
    }
}
