/*
 * A composable lambda around a single string, whose invoke dispatches on variant to nine
 * renderings. Three variants call Note, MiniIcon or PlaceRow with fixed changed flags. The rest
 * call Text with different color, size, weight, alignment and integer settings. Each Text branch
 * reads the changed flags and runs only when shouldExecute allows; otherwise it calls
 * skipToGroupEnd so the composer keeps the previous output. Variant 2 also reads the navigator
 * state and shows its message only while navigation is not idle.
 */
package com.braderio.trailog.ui

import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.text.ParagraphKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.braderio.trailog.app.AppServices
import com.braderio.trailog.design.Tok
import com.braderio.trailog.navigation.TrackNavigator
import com.itrailog.app.R

class StringComposableLambda(
    @JvmField val text: String,
    @JvmField val variant: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * A three-argument form for callers that pass flags; unusedFlags is dropped.
     */
    constructor(text: String, unusedFlags: Int, variant: Int) : this(text, variant)

    override fun invoke(composer: Any?, changed: Any?): Any? {
        when (variant) {
            0 -> {
                val impl = composer as ComposerImpl
                // The incoming changed value is ignored; Note always receives
                // updateChangedFlags(1).
                ChartsKt.Note(text, impl, AnchoredGroupPath.updateChangedFlags(1))
            }
            1 -> {
                val impl = composer as ComposerImpl
                val flags = changed as Int
                // Both the lowest flag bit and the two-bit check feed shouldExecute; when it
                // returns false, nothing is emitted for this group.
                if (impl.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    // Secondary text color at the default size.
                    TextKt.Text__4IGK_g(text, null, Tok.textSecondary, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
                            impl, 0, 0, 131066)
                } else {
                    impl.skipToGroupEnd()
                }
            }
            2 -> {
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    // Only shown while a navigation is already running
                    if (AppServices.navigator.state != TrackNavigator.State.IDLE) {
                        // Each outcome opens its own replace group with a distinct key, so the
                        // composer can tell the two shapes apart. The end(false) after the if
                        // closes whichever group was started.
                        impl.startReplaceGroup(438900106)
                        // The string resource is formatted with text as its only argument.
                        TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.nav_replaces, arrayOf<Any?>(text), impl),
                                null, Tok.textSecondary, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, impl, 0, 0,
                                131066)
                    } else {
                        // The idle case opens an empty group so that start and end calls stay
                        // balanced.
                        impl.startReplaceGroup(721077319)
                    }
                    impl.end(false)
                } else {
                    impl.skipToGroupEnd()
                }
            }
            3 -> {
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    // Same call as variant 1 but in the primary text color.
                    TextKt.Text__4IGK_g(text, null, Tok.textPrimary, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, impl,
                            0, 0, 131066)
                } else {
                    impl.skipToGroupEnd()
                }
            }
            4 -> {
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    // Smaller 12 sp secondary text, with a 1 where variants 1 and 3 pass 0.
                    TextKt.Text__4IGK_g(text, null, Tok.textSecondary, 12.sp, null, 0L, null, 0L, 0, false, 1, 0, null,
                            impl, 3072, 3456, 118770)
                } else {
                    impl.skipToGroupEnd()
                }
            }
            5 -> {
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    // 15 sp semibold text, centered, in the danger color.
                    TextKt.Text__4IGK_g(text, null, Tok.danger, 15.sp, FontWeight.SemiBold, 0L, TextAlign.Center, 0L, 0,
                            false, 1, 0, null, impl, 199680, 3456, 118226)
                } else {
                    impl.skipToGroupEnd()
                }
            }
            6 -> {
                val impl = composer as ComposerImpl
                // MiniIcon always receives updateChangedFlags(7), whatever changed holds.
                ChartsKt.MiniIcon(text, impl, AnchoredGroupPath.updateChangedFlags(7))
            }
            7 -> {
                val impl = composer as ComposerImpl
                // PlaceRow always receives updateChangedFlags(1).
                ChartsKt.PlaceRow(text, impl, AnchoredGroupPath.updateChangedFlags(1))
            }
            else -> {
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    // Any variant above 7 renders the text in the primary color at the default
                    // size.
                    TextKt.Text__4IGK_g(text, null, Tok.textPrimary, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, impl,
                            0, 0, 131066)
                } else {
                    impl.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
