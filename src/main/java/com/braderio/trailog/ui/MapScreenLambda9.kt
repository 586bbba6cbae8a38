/*
 * Holds one MutableState and a classId and, when Compose invokes it with a composer and a changed
 * mask, runs the branch picked by classId. The branches draw text buttons, a recently-deleted
 * menu, text fields bound to the state, a name field, a hint-and-field column, a warning text or
 * an elevation chart. Most branches create a callback from the shared state once, keep it in the
 * composer's remembered slot and pass that same instance on every recomposition. Every branch
 * first runs the Compose skip test and otherwise skips to its group end.
 */
package com.braderio.trailog.ui

import androidx.collection.`ObjectListKt$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.foundation.text.BasicTextFieldKt
import androidx.compose.material3.MenuKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.ParagraphKt
import androidx.compose.ui.text.TextStyle

import com.braderio.trailog.design.Tok
import com.braderio.trailog.ui.library.TracksListKt
import com.itrailog.app.R

import kotlin.UnsignedKt
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

// Composable lambda bodies sharing one captured state; classId selects the body.
@Suppress("UNCHECKED_CAST")
class MapScreenLambda9(val state: MutableState<*>, val classId: Int) : Function2<Any?, Any?, Any?> {

    /**
     * Expects a ComposerImpl and an Int mask; other argument types fail the casts in each branch.
     * classId 13 and every value outside 0..12, negatives included, fall to the else branch.
     */
    override fun invoke(composer: Any?, flags: Any?): Any? {
        // Composer.Empty is the sentinel rememberedValue returns for an unfilled slot, which is
        // how each branch detects its first composition.
        val empty = Composer.Empty
        when (classId) {
            0 -> {
                val composerImpl = composer as ComposerImpl
                val changed = flags as Int
                // The body runs unless the changed mask reports no change and the composer allows
                // skipping; when skipped, skipToGroupEnd keeps the UI emitted last time.
                if (composerImpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    var remembered = composerImpl.rememberedValue()
                    if (remembered === empty) {
                        // Built only on first composition and then reused, so TextButton gets an
                        // equal onClick on each recomposition and need not recompose for a new
                        // lambda.
                        remembered = MapScreenLambda2(state, 25)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    MenuKt.TextButton(remembered as Function0<Unit>, null, false, null, null, null, ChartsKt.`lambda$908081709`, composerImpl, 805306374, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            1 -> {
                val composerImpl = composer as ComposerImpl
                val changed = flags as Int
                if (composerImpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    var remembered = composerImpl.rememberedValue()
                    if (remembered === empty) {
                        // Same remember-once pattern as case 0, with a different callback argument
                        // and button content.
                        remembered = MapScreenLambda2(state, 17)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    MenuKt.TextButton(remembered as Function0<Unit>, null, false, null, null, null, ChartsKt.`lambda$99927251`, composerImpl, 805306374, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            2 -> {
                val composerImpl = composer as ComposerImpl
                val changed = flags as Int
                if (composerImpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The cast fails if the state holds null or a non-String, so this branch needs
                    // a state holding a String.
                    val value = state.value as String
                    // 16 sp text in textPrimary, one sp larger than the field in case 3.
                    val textStyle = TextStyle(Tok.textPrimary, UnsignedKt.getSp(16), null, 0L, null, 0, 0L, 16777212)
                    val solidColor = SolidColor(Tok.accent)
                    // Modifiers apply outside in: full width, then a surface background with 8-dp
                    // rounded corners, then 12-dp padding, so the padding lies inside the coloured
                    // area and the text sits 12 dp from its edge.
                    val modifier = OffsetKt.padding_3ABfNKs(ImageKt.background_bw27NRU(SizeKt.FillWholeMaxWidth, Tok.surface, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(8.0f)), 12.0f)
                    // True when a different state object arrives than at the last composition; the
                    // callback is then rebuilt so it is tied to the current state, not a stale
                    // one.
                    val stateChanged = composerImpl.changed(state)
                    var remembered = composerImpl.rememberedValue()
                    if (stateChanged || remembered === empty) {
                        remembered = MapScreenLambda4(state, 5)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    // The field shows whatever state.value holds at composition, so typed text
                    // appears only once the state is updated and this body recomposes.
                    BasicTextFieldKt.BasicTextField(value, remembered as Function1<String, Unit>, modifier, false, textStyle, null, null, true, 0, 0, null, null, solidColor, null, composerImpl, 100663296, 0, 48856)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            3 -> {
                val composerImpl = composer as ComposerImpl
                val changed = flags as Int
                if (composerImpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // Column measure policy with 8-dp gaps between children, start-aligned; it
                    // must exist before the node so it can be written onto it.
                    val measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.SpacedAligned(8.0f, true, `Arrangement$spacedBy$1`.INSTANCE), Alignment.Companion.Start, composerImpl, 0)
                    val compoundKeyHash = composerImpl.compoundKeyHash
                    val localScope = composerImpl.currentCompositionLocalScope()
                    val materializedModifier = Modifier_jvmKt.materializeModifier(composerImpl, Modifier.Companion)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // Emits the Column layout node inline: createNode builds a node on first
                    // insertion, while useNode reuses the existing one on recomposition.
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    // Each setter call writes to the node only when inserting or when the stored
                    // value differs, so unchanged properties cost no update.
                    AnchoredGroupPath.set_impl(composerImpl, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composerImpl, localScope, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The key hash is rewritten on insertion or when the stored hash differs, so a
                    // reused node carries the hash of its current position.
                    if (composerImpl.inserting || composerImpl.rememberedValue() != compoundKeyHash) {
                        `ObjectListKt$$ExternalSyntheticOutline0`.m(compoundKeyHash, composerImpl, compoundKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composerImpl, materializedModifier, ComposeUiNode.Companion.SetModifier)
                    // Children come in order: a 14-sp secondary-coloured hint from the
                    // import_url_hint resource, then the text field, placed 8 dp apart by the
                    // column.
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.import_url_hint, composerImpl), null, Tok.textSecondary, UnsignedKt.getSp(14), null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 3072, 0, 131058)
                    val value = state.value as String
                    val textStyle = TextStyle(Tok.textPrimary, UnsignedKt.getSp(15), null, 0L, null, 0, 0L, 16777212)
                    val solidColor = SolidColor(Tok.accent)
                    val modifier = OffsetKt.padding_3ABfNKs(ImageKt.background_bw27NRU(SizeKt.FillWholeMaxWidth, Tok.surface, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(8.0f)), 12.0f)
                    var remembered = composerImpl.rememberedValue()
                    // Unlike case 2 there is no changed(state) check, so this callback stays built
                    // from the state it first saw for as long as the slot lives.
                    if (remembered === empty) {
                        remembered = MapScreenLambda4(state, 10)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    BasicTextFieldKt.BasicTextField(value, remembered as Function1<String, Unit>, modifier, false, textStyle, null, null, true, 0, 0, null, null, solidColor, null, composerImpl, 100663344, 0, 48856)
                    // Closes the node opened by startReusableNode; the hint and field must be
                    // emitted between these two calls to become its children.
                    composerImpl.end(true)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            4 -> {
                val composerImpl = composer as ComposerImpl
                val changed = flags as Int
                if (composerImpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    var remembered = composerImpl.rememberedValue()
                    if (remembered === empty) {
                        remembered = MapScreenLambda2(state, 18)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    // Same remember-once pattern, feeding the menu instead of a button.
                    TracksListKt.RecentlyDeletedMenu(6, composerImpl, remembered as Function0<Unit>)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            5 -> {
                val composerImpl = composer as ComposerImpl
                val changed = flags as Int
                if (composerImpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    var remembered = composerImpl.rememberedValue()
                    if (remembered === empty) {
                        remembered = MapScreenLambda2(state, 13)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    MenuKt.TextButton(remembered as Function0<Unit>, null, false, null, null, null, ChartsKt.`lambda$1402689492`, composerImpl, 805306374, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            6 -> {
                val composerImpl = composer as ComposerImpl
                val changed = flags as Int
                if (composerImpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The state must hold a String or null here; null selects the resource
                    // fallback and any other type fails the cast.
                    var value = state.value as String?
                    if (value == null) {
                        // Falls back to the default warning text when no message is set.
                        value = `ObjectListKt$$ExternalSyntheticOutline0`.m(composerImpl, -2118820475, R.string.delete_cannot_undo, composerImpl, false)
                    } else {
                        // The non-null path opens and closes an empty replace group, so both paths
                        // leave a group here and Compose can swap them when the message switches
                        // between null and set.
                        composerImpl.startReplaceGroup(-2118821002)
                        composerImpl.end(false)
                    }
                    // Secondary-coloured text with no explicit font size, showing either the
                    // message or the fallback.
                    TextKt.Text__4IGK_g(value, null, Tok.textSecondary, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131066)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            7 -> {
                val composerImpl = composer as ComposerImpl
                val changed = flags as Int
                if (composerImpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    var remembered = composerImpl.rememberedValue()
                    if (remembered === empty) {
                        remembered = MapScreenLambda2(state, 24)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    MenuKt.TextButton(remembered as Function0<Unit>, null, false, null, null, null, ChartsKt.`_lambda$_1479005271`, composerImpl, 805306374, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            8 -> {
                val composerImpl = composer as ComposerImpl
                val changed = flags as Int
                if (composerImpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    var remembered = composerImpl.rememberedValue()
                    if (remembered === empty) {
                        // Cases 8, 9, 11 and else build their callbacks from MapScreenLambda7
                        // rather than MapScreenLambda2; the pattern is otherwise unchanged.
                        remembered = MapScreenLambda7(state, 18)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    MenuKt.TextButton(remembered as Function0<Unit>, null, false, null, null, null, ChartsKt.`_lambda$_1693192087`, composerImpl, 805306374, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            9 -> {
                val composerImpl = composer as ComposerImpl
                val changed = flags as Int
                if (composerImpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    var remembered = composerImpl.rememberedValue()
                    if (remembered === empty) {
                        remembered = MapScreenLambda7(state, 10)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    MenuKt.TextButton(remembered as Function0<Unit>, null, false, null, null, null, ChartsKt.`_lambda$_148268963`, composerImpl, 805306374, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            10 -> {
                val composerImpl = composer as ComposerImpl
                val changed = flags as Int
                if (composerImpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val value = state.value as String
                    val stateChanged = composerImpl.changed(state)
                    var remembered = composerImpl.rememberedValue()
                    if (stateChanged || remembered === empty) {
                        // Rebuilt when a different state object arrives, as in case 2, so
                        // NameField always gets a callback built from the current state.
                        remembered = MapScreenLambda4(state, 16)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    OfflineMapsUiKt.NameField(value, remembered as Function1<String, Unit>, composerImpl, 0)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            11 -> {
                val composerImpl = composer as ComposerImpl
                val changed = flags as Int
                if (composerImpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    var remembered = composerImpl.rememberedValue()
                    if (remembered === empty) {
                        remembered = MapScreenLambda7(state, 11)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    MenuKt.TextButton(remembered as Function0<Unit>, null, false, null, null, null, ChartsKt.`lambda$1685435910`, composerImpl, 805306374, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            12 -> {
                val composerImpl = composer as ComposerImpl
                val changed = flags as Int
                if (composerImpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // Reading state.value during composition subscribes this body, so a new list
                    // recomposes the chart, drawn full width and 110 dp tall; null or a non-List
                    // fails the cast.
                    ChartsKt.ElevationChart_ww6aTOc(state.value as List<*>, SizeKt.height_3ABfNKs(SizeKt.FillWholeMaxWidth, 110.0f), 0L, composerImpl, 48, 12)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            else -> {
                val composerImpl = composer as ComposerImpl
                val changed = flags as Int
                if (composerImpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    var remembered = composerImpl.rememberedValue()
                    if (remembered === empty) {
                        remembered = MapScreenLambda7(state, 29)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    // The else button takes its content from TracksListKt rather than ChartsKt.
                    MenuKt.TextButton(remembered as Function0<Unit>, null, false, null, null, null, TracksListKt.`lambda$1974321817`, composerImpl, 805306374, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
