/*
 * Callable that captures one Field call's arguments and repeats that call when invoked with a
 * composer.
 */
package com.braderio.trailog.ui.library

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class WaypointFieldContent(
    val label: String,
    val value: String,
    val onValueChange: (String) -> Unit,
    val placeholder: String,
    val modifier: Modifier?,
    val singleLine: Boolean,
    changedFlags: Int,
    val defaultMask: Int,
) : (ComposerImpl, Int) -> Unit {
    override fun invoke(
        composer: ComposerImpl,
        changed: Int,
    ) {
        // The incoming changed value is not used; the flags passed on are
        // updateChangedFlags(196993), which is the callers' 196992 plus 1.
        Field(label, value, onValueChange, placeholder, modifier, singleLine, composer, AnchoredGroupPath.updateChangedFlags(196993), defaultMask)
    }
}
