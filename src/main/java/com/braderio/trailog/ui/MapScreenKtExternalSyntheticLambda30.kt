package com.braderio.trailog.ui

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.`Arrangement$SpacedAligned`
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.foundation.text.BasicTextFieldKt
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MenuKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.text.ParagraphKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import com.braderio.trailog.design.ListsKt
import com.braderio.trailog.design.Tok
import com.itrailog.app.R
import kotlin.UnsignedKt

/**
 * One class serves two composable bodies; classId picks the body, and the function, state and text
 * fields mean whatever that body uses them for.
 */
class MapScreenKtExternalSyntheticLambda30(
    val function: Function1<Any?, Any?>,
    val state: MutableState<Any?>,
    val text: String,
    val classId: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(composerObj: Any?, changedFlags: Any?): Any? {
        // classId selects which of the merged lambda bodies runs.
        when (classId) {
            // Body 0 draws a text button whose click handler depends on function, state and text.
            0 -> {
                val composer = composerObj as ComposerImpl
                val flags = changedFlags as Int
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    val changed = composer.changed(function)
                    var onClick = composer.rememberedValue()
                    // The handler is rebuilt only when function changes or nothing was remembered
                    // yet; a change to state or text alone keeps the old handler.
                    if (changed || onClick === `Composer$Companion`.Empty) {
                        onClick = `MapCardsKt$$ExternalSyntheticLambda9`(state, function, text)
                        composer.updateRememberedValue(onClick)
                    }
                    MenuKt.TextButton(
                        onClick as Function0<Any?>,
                        null,
                        false,
                        null,
                        null,
                        null,
                        ChartsKt.`lambda$1169723034`,
                        composer,
                        805306368,
                        0x1fe
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            else -> {
                // Every other classId lays out a column with an 8 dp gap between its children: a
                // hint label above a single-line name field.
                val composer = composerObj as ComposerImpl
                val flags = changedFlags as Int
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    val policy = ColumnKt.columnMeasurePolicy(
                        `Arrangement$SpacedAligned`(8.0f, true, `Arrangement$spacedBy$1`.INSTANCE),
                        `Alignment$Companion`.Start,
                        composer,
                        0
                    )
                    val compoundKeyHash = composer.compoundKeyHash
                    val localScope = composer.currentCompositionLocalScope()
                    val materialized =
                        Modifier_jvmKt.materializeModifier(composer, `Modifier$Companion`.`$$INSTANCE`)
                    val constructor = `ComposeUiNode$Companion`.Constructor
                    // Creates the layout node on first composition and reuses it on later passes;
                    // the measure policy, locals and modifier are then written onto that node.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, policy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localScope, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    // The key hash is written to the node only when it changed, so recompositions
                    // that keep the same position leave the node untouched.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        composer.updateRememberedValue(compoundKeyHash)
                        composer.apply(compoundKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materialized, `ComposeUiNode$Companion`.SetModifier)
                    TextKt.Text__4IGK_g(
                        ParagraphKt.stringResource(R.string.record_name_hint, composer),
                        null,
                        Tok.textSecondary,
                        UnsignedKt.getSp(14),
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        0xc00,
                        0x0,
                        0x1fff2
                    )
                    // Assumes state holds a TextFieldValue; any other value fails this cast.
                    val tf = state.value as TextFieldValue
                    val textStyle = TextStyle(
                        Tok.textPrimary,
                        UnsignedKt.getSp(16),
                        null,
                        0L,
                        null,
                        0,
                        0L,
                        16777212
                    )
                    val solidColor = SolidColor(Tok.accent)
                    val keyboardOptions = KeyboardOptions(119)
                    // The done-key handler is remembered the same way as body 0's click handler,
                    // so it too is rebuilt only when function changes.
                    val changed = composer.changed(function)
                    var onDone = composer.rememberedValue()
                    if (changed || onDone === `Composer$Companion`.Empty) {
                        onDone = `MapScreenKt$$ExternalSyntheticLambda39`(state, function, text, 0)
                        composer.updateRememberedValue(onDone)
                    }
                    val keyboardActions = KeyboardActions(onDone as Function1<Any?, Any?>, 62)
                    val fieldModifier = OffsetKt.padding_3ABfNKs(
                        ImageKt.background_bw27NRU(
                            ListsKt.autoFocus(SizeKt.FillWholeMaxWidth, false, composer, 1),
                            Tok.surface,
                            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(8.0f)
                        ),
                        12.0f
                    )
                    // The value-change handler is never rebuilt, since it depends only on state,
                    // and the state object itself is expected to stay the same.
                    var onValueChange = composer.rememberedValue()
                    if (onValueChange === `Composer$Companion`.Empty) {
                        onValueChange = `MapScreenKt$$ExternalSyntheticLambda4`(state, 11)
                        composer.updateRememberedValue(onValueChange)
                    }
                    BasicTextFieldKt.BasicTextField(
                        tf,
                        onValueChange as Function1<Any?, Any?>,
                        fieldModifier,
                        false,
                        textStyle,
                        keyboardOptions,
                        keyboardActions,
                        true,
                        0,
                        0,
                        null,
                        null,
                        solidColor,
                        null,
                        composer,
                        102236208
                    )
                    // Closes the column node group opened by startReusableNode, which must happen
                    // before the method returns.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
