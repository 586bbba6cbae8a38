/*
 * Holds the composable bodies and one layout measure used by the map screen, chosen by
 * primaryColor from 0 to 7, with every other value falling to the measure branch. All branches
 * read the one shared state. The composable branches cast its value to a String, which may be null
 * only in branch 2, while the measure branch casts it to Dp, so each instance's state must hold
 * the type its branch expects. Branches 3 and 4 build text fields and pass new instances over the
 * same state, with selectors 1 and 5, as decoration boxes that draw a placeholder while the text
 * is empty. Each composable branch either emits its content or calls skipToGroupEnd to keep what
 * was emitted before.
 */
package com.braderio.trailog.ui

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.foundation.text.BasicTextFieldKt
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.text.ParagraphKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import com.braderio.trailog.app.L10n
import com.braderio.trailog.design.ListsKt
import com.braderio.trailog.design.ListsLambda2
import com.braderio.trailog.design.Tok
import com.itrailog.app.R
import kotlin.UnsignedKt

class MapScreenLambda78(
    private val state: MutableState<Any?>,
    private val primaryColor: Int,
) : (Any?, Any?, Any?) -> Any? {

    /**
     * The three arguments change meaning by branch. For composable branches they are a content
     * slot or unused, then the composer and the change flags. For the measure branch they are the
     * scope, the measurable and the constraints.
     */
    override fun invoke(obj: Any?, obj2: Any?, obj3: Any?): Any? {
        // Composer.Empty marks a slot where nothing is remembered yet, and the branches compare
        // against it so they build each callback only when none is stored.
        val policy = Composer.Companion.Empty
        return when (primaryColor) {
            0 -> {
                val composer = obj2 as ComposerImpl
                val changed = obj3 as Int
                // The body runs only when the composer reports that the change flags need it;
                // otherwise the previous output is kept.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // The state must hold a non-null String here, because the cast fails on
                    // anything else.
                    val value = state.value as String
                    val textPrimary = Tok.textPrimary
                    val sp = UnsignedKt.getSp(14)
                    val weight = FontWeight.SemiBold
                    // A copy of the surface color at 0.85 alpha forms the rounded backdrop behind
                    // the label, padded by 12 horizontally and 8 vertically.
                    val background = Color.`copy_wmQWz5c$default`(0.85f, Tok.surface)
                    val shape = RoundedCornerShapeKt.RoundedCornerShape()
                    TextKt.Text__4IGK_g(
                        value,
                        OffsetKt.padding_VpY3zN4(ImageKt.background_bw27NRU(Modifier, background, shape), 12.0f, 8.0f),
                        textPrimary, sp, weight, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 199680, 0, 131024
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            1 -> {
                val content = obj as (Any?, Any?) -> Any?
                val composer = obj2 as ComposerImpl
                var changed = obj3 as Int
                // When the caller gave no change information for the content slot, the composer's
                // instance comparison fills it in, so the skip check below accounts for a new
                // content lambda.
                if ((changed and 6) == 0) {
                    changed = changed or if (!composer.changedInstance(content)) 2 else 4
                }
                if (composer.shouldExecute(changed and 1, (changed and 0x13) != 18)) {
                    // An empty string shows the placeholder and any text hides it. Both paths open
                    // a replace group with their own key, and the shared end call closes whichever
                    // one was opened, so the group structure stays balanced.
                    if ((state.value as String).length == 0) {
                        composer.startReplaceGroup(-629751492)
                        TextKt.Text__4IGK_g(
                            ParagraphKt.stringResource(R.string.report_note_placeholder, composer),
                            null, Tok.textDisabled, UnsignedKt.getSp(15), null, 0L, null, 0L, 0, false, 0, 0,
                            null, composer, 3072, 0, 131058
                        )
                    } else {
                        composer.startReplaceGroup(1952634408)
                    }
                    composer.end(false)
                    // The inner field is drawn after the optional placeholder on every run, so the
                    // placeholder never takes the field's place.
                    content(composer, changed and 0xe)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            2 -> {
                val composer = obj2 as ComposerImpl
                val changed = obj3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val group: Int
                    val textId: Int
                    // Any non-null value, even an empty string, labels the button Done, and only
                    // null labels it Cancel.
                    if (state.value as String? != null) {
                        group = -1622947993
                        textId = R.string.action_done
                    } else {
                        group = -1622946647
                        textId = R.string.action_cancel
                    }
                    // Each label has its own group key, so the string lookup sits in a separate
                    // group per case.
                    composer.startReplaceGroup(group)
                    val text = ParagraphKt.stringResource(textId, composer)
                    composer.end(false)
                    TextKt.Text__4IGK_g(
                        text, null,
                        Tok.accent, UnsignedKt.getSp(16), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072,
                        0, 131058
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            3 -> {
                val composer = obj2 as ComposerImpl
                val changed = obj3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val value = state.value as String
                    // Both field branches use the primary text color at 15 sp. Branch 3 gives the
                    // cursor the accent color and branch 4 gives it the info color.
                    val style = TextStyle(Tok.textPrimary, UnsignedKt.getSp(15), null, 0L, null, 0, 0L, 16777212)
                    val cursor = SolidColor(Tok.accent)
                    val modifier = OffsetKt.padding_3ABfNKs(SizeKt.FillWholeMaxWidth, 16.0f)
                    // The change callback from MapScreenLambda4 with selector 2 is created only
                    // when nothing is remembered yet, and later compositions reuse it.
                    var onValueChange = composer.rememberedValue()
                    if (onValueChange === policy) {
                        onValueChange = MapScreenLambda4(state, 2)
                        composer.updateRememberedValue(onValueChange)
                    }
                    // Selector 1 of this class, over the same state, supplies the decoration box
                    // with the report note placeholder.
                    BasicTextFieldKt.BasicTextField(
                        value, onValueChange as (Any?) -> Any?, modifier, false, style, null, null,
                        false, 0, 0, null, null, cursor,
                        Utils_jvmKt.rememberComposableLambda(-755961734, MapScreenLambda78(state, 1), composer),
                        composer, 48, 196608, 16344
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            4 -> {
                val composer = obj2 as ComposerImpl
                val changed = obj3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val value = state.value as String
                    val style = TextStyle(Tok.textPrimary, UnsignedKt.getSp(15), null, 0L, null, 0, 0L, 16777212)
                    val cursor = SolidColor(Tok.info)
                    val options = KeyboardOptions(115)
                    val modifier = OffsetKt.padding_3ABfNKs(SizeKt.FillWholeMaxWidth, 16.0f)
                    // Unlike branch 3, this branch rebuilds the callback whenever the composer
                    // sees a different state object, as well as on first composition.
                    val stateChanged = composer.changed(state)
                    var onValueChange = composer.rememberedValue()
                    if (stateChanged || onValueChange === policy) {
                        onValueChange = MapScreenLambda4(state, 4)
                        composer.updateRememberedValue(onValueChange)
                    }
                    // Selector 5 over the same state supplies the decoration box with the contact
                    // placeholder.
                    BasicTextFieldKt.BasicTextField(
                        value, onValueChange as (Any?) -> Any?, modifier, false, style, options, null,
                        true, 0, 0, null, null, cursor,
                        Utils_jvmKt.rememberComposableLambda(1578861754, MapScreenLambda78(state, 5), composer),
                        composer, 102236160, 196608, 16024
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            5 -> {
                val content = obj as (Any?, Any?) -> Any?
                val composer = obj2 as ComposerImpl
                var changed = obj3 as Int
                if ((changed and 6) == 0) {
                    changed = changed or if (!composer.changedInstance(content)) 2 else 4
                }
                if (composer.shouldExecute(changed and 1, (changed and 0x13) != 18)) {
                    if ((state.value as String).length == 0) {
                        composer.startReplaceGroup(1162692065)
                        TextKt.Text__4IGK_g(
                            ParagraphKt.stringResource(R.string.feedback_contact_placeholder, composer),
                            null, Tok.textDisabled, UnsignedKt.getSp(15), null, 0L, null, 0L, 0, false, 0, 0,
                            null, composer, 3072, 0, 131058
                        )
                    } else {
                        composer.startReplaceGroup(1683814632)
                    }
                    composer.end(false)
                    content(composer, changed and 0xe)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            6 -> {
                val composer = obj2 as ComposerImpl
                val changed = obj3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // The import label turns to the accent color once the text has any
                    // non-whitespace character. For example, "  " still counts as blank and keeps
                    // the label disabled.
                    TextKt.Text__4IGK_g(
                        ParagraphKt.stringResource(R.string.action_import, composer), null,
                        if (!(state.value as String).isBlank()) Tok.accent else Tok.textDisabled, 0L, null,
                        0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            7 -> {
                val composer = obj2 as ComposerImpl
                val changed = obj3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // The current L10n value is read at composition time and handed to
                    // ListsLambda2 for one of the row's composable slots.
                    val current = L10n.current
                    var onClick = composer.rememberedValue()
                    // The click handler from MapScreenLambda7 with selector 8 is built once and
                    // reused on later compositions.
                    if (onClick === policy) {
                        onClick = MapScreenLambda7(state, 8)
                        composer.updateRememberedValue(onClick)
                    }
                    ListsKt.ListRow(
                        null, onClick as () -> Any?, 0,
                        Utils_jvmKt.rememberComposableLambda(1102128634, ListsLambda2(current, 2), composer),
                        ChartsKt.`lambda$1235715545`,
                        composer, 27696, 5
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            else -> {
                // Measures the content with unbounded height and stores that height in dp; nothing is placed.
                val scope = obj as MeasureScope
                val measurable = obj2 as Measurable
                val constraints = obj3 as Constraints
                val heightDp = scope.toDp_u2uoSUM(
                    measurable.measure_BRTryo0(
                        Constraints.`copy_Zbe2FdA$default`(constraints.value, 0, 0, 0, Int.MAX_VALUE, 3)
                    ).height
                )
                // The height is written back only when it differs from the stored Dp, so an
                // unchanged measurement writes no state. For example, 120 dp measured against 120
                // dp stored leaves the state untouched.
                if (!Dp.equals_impl0(heightDp, (state.value as Dp).value)) {
                    state.value = Dp(heightDp)
                }
                val placement = NavPanelLambda8(19)
                // The layout reports zero width and zero height, so this node takes no space while
                // it still measures its child.
                scope.`layout$1`(0, 0, emptyMap(), placement)
            }
        }
    }
}
