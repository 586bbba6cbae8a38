/*
 * Restart lambda that re-invokes RoundControl_Y0xEhic with the captured text, caption, colors,
 * enabled state and click action.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

import kotlin.jvm.functions.Function2

// Recomposes RoundControl with the captured arguments
class PanelControlsLambda9(private val text: String, private val caption: String, private val color: Long, private val contentColor: Long, private val enabled: Boolean, private val onClick: () -> Unit, private val changed: Int, private val defaults: Int) : Function2<Any?, Any?, Unit> {
    /**
     * changed gets its lowest bit set before updateChangedFlags; defaults passes through as is.
     */
    override fun invoke(composer: Any?, changedFlags: Any?) { RoundControl_Y0xEhic(text, caption, color, contentColor, enabled, onClick, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(changed or 1), defaults) }
}
