/*
 * Wraps a title and a composable content lambda. When invoked, it passes both, with the current
 * composer, to one of four section layouts chosen by variant: Section, Labeled, PanelSection or
 * DetailSection. Every branch sends the same fixed value, 49, through updateChangedFlags, and the
 * incoming changed argument is never read.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl

import com.braderio.trailog.ui.library.TrackDetailKt

class SectionComposableLambda(
    @JvmField val title: String,
    @JvmField val content: ComposableLambdaImpl,
    unusedFlags: Int,
    @JvmField val variant: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composer: Any?, changed: Any?): Any? {
        val impl = composer as ComposerImpl
        when (variant) {
            0 -> ChartsKt.Section(title, content, impl, AnchoredGroupPath.updateChangedFlags(49))
            1 -> MapSettingsSheetKt.Labeled(title, content, impl, AnchoredGroupPath.updateChangedFlags(49))
            2 -> ChartsKt.PanelSection(title, content, impl, AnchoredGroupPath.updateChangedFlags(49))
            else -> TrackDetailKt.DetailSection(title, content, impl, AnchoredGroupPath.updateChangedFlags(49))
        }
        return Unit
    }
}
