/*
 * Restart lambda that re-invokes ScaleToFit with the captured minimum scale and content, using the
 * composer from the first argument.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl

import kotlin.jvm.functions.Function2

// Recomposes ScaleToFit with the captured scale and content
class PanelControlsLambda25(
    private val minScale: Float,
    private val content: ComposableLambdaImpl,
    changed: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(composer: Any?, changedFlags: Any?) {
        // minScale bounds how far ScaleToFit may shrink the content.
        ScaleToFit(
            minScale,
            content,
            composer as ComposerImpl,
            AnchoredGroupPath.updateChangedFlags(55)
        )
    }
}
