/*
 * Supplies four composable bodies behind one three-argument function type, and classId picks which
 * one runs on each invoke. Branch 0 draws a Switch coloured from Tok and the current colour
 * scheme. Branch 1 draws a battery optimisation block with a value row, a divider and a tappable
 * list row. Branch 2 draws a map source's icon and two-line text, and any other id draws a "Done"
 * label. Every branch takes the composer from p2 and the changed bits from p3, never reads p1, and
 * skips to the group end when the composer says the body need not run.
 */
package com.braderio.trailog.design

import android.content.Context

import androidx.collection.`ObjectListKt$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.`Arrangement$SpacedAligned`
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.tokens.SwitchTokens
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.text.ParagraphKt
import androidx.compose.ui.text.font.FontWeight

import com.braderio.trailog.app.L10n
import com.braderio.trailog.map.MapSource
import com.braderio.trailog.ui.OfflineMapsUiLambda24
import com.braderio.trailog.ui.UpdateDialogLambda7
import com.itrailog.app.R

import kotlin.Unit
import kotlin.UnsignedKt

/**
 * payload means something different in each branch: an optional callback for 0, a Context for 1, a
 * MapSource for 2 and a MutableState for the rest. A payload of the wrong type is only caught by
 * the cast when invoke runs, not at construction.
 */
class ListsLambda6(@JvmField val classId: Int, @JvmField val payload: Any?, @JvmField val flag: Boolean) :
    Function3<Any?, Any?, Any?, Any?> {
    /**
     * Fixes classId to 2, so a MapSource built through this constructor always reaches the branch
     * that casts payload to MapSource.
     */
    constructor(source: MapSource, flag: Boolean) : this(2, source, flag)

    /**
     * Every branch returns Unit, so the result carries no data and the work is done through the
     * composer calls.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (classId) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val onDone = payload as Function1<Any?, Unit>?
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                // The low bit of changed, and whether changed masked with 0x11 differs from 16,
                // decide whether the body runs. Example: changed = 16 gives 0 and false, while
                // changed = 17 gives 1 and true. When shouldExecute returns false, skipToGroupEnd
                // below keeps the earlier output.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // Enabled colours come straight from Tok; only the two icon colours and the
                    // disabled colours are read from the material switch tokens.
                    val textPrimary = Tok.textPrimary
                    val accent = Tok.accent
                    val textSecondary = Tok.textSecondary
                    val surfaceRaised = Tok.surfaceRaised
                    val transparent = Color.Transparent
                    val selectedIcon = ColorSchemeKt.getValue(SwitchTokens.SelectedIconColor, composer)
                    val unselectedIcon = ColorSchemeKt.getValue(SwitchTokens.UnselectedIconColor, composer)
                    // Alpha 1.0 keeps the handle token fully opaque before it is composited,
                    // unlike the 0.12 and 0.38 alphas used below.
                    val disabledSelectedHandleBase = Color.`copy_wmQWz5c$default`(1.0f,
                        ColorSchemeKt.getValue(SwitchTokens.DisabledSelectedHandleColor, composer))
                    // LocalColorScheme is read again for each disabled colour, so a theme change
                    // reaches all of them on the next recomposition.
                    val local = ColorSchemeKt.LocalColorScheme
                    // Disabled colours are blended over the current scheme's surface
                    val disabledSelectedHandle = Brush.compositeOver__OWjLjI(disabledSelectedHandleBase,
                        (composer.consume(local) as ColorScheme).surface)
                    // Track colours use alpha 0.12, so the composited result is 12% token colour
                    // over 88% surface and comes out fully opaque.
                    val disabledSelectedTrack = Brush.compositeOver__OWjLjI(Color.`copy_wmQWz5c$default`(0.12f,
                        ColorSchemeKt.getValue(SwitchTokens.DisabledSelectedTrackColor, composer)),
                        (composer.consume(local) as ColorScheme).surface)
                    // Icon and unselected handle colours use alpha 0.38, which gives 38% token
                    // colour over 62% surface.
                    val disabledSelectedIcon = Brush.compositeOver__OWjLjI(Color.`copy_wmQWz5c$default`(0.38f,
                        ColorSchemeKt.getValue(SwitchTokens.DisabledSelectedIconColor, composer)),
                        (composer.consume(local) as ColorScheme).surface)
                    val disabledUnselectedHandle = Brush.compositeOver__OWjLjI(Color.`copy_wmQWz5c$default`(0.38f,
                        ColorSchemeKt.getValue(SwitchTokens.DisabledUnselectedHandleColor, composer)),
                        (composer.consume(local) as ColorScheme).surface)
                    val disabledUnselectedTrack = Brush.compositeOver__OWjLjI(Color.`copy_wmQWz5c$default`(0.12f,
                        ColorSchemeKt.getValue(SwitchTokens.DisabledUnselectedTrackColor, composer)),
                        (composer.consume(local) as ColorScheme).surface)
                    val disabledUnselectedTrackOutline = Brush.compositeOver__OWjLjI(Color.`copy_wmQWz5c$default`(0.12f,
                        ColorSchemeKt.getValue(SwitchTokens.DisabledUnselectedTrackOutlineColor, composer)),
                        (composer.consume(local) as ColorScheme).surface)
                    val disabledUnselectedIcon = Brush.compositeOver__OWjLjI(Color.`copy_wmQWz5c$default`(0.38f,
                        ColorSchemeKt.getValue(SwitchTokens.DisabledUnselectedIconColor, composer)),
                        (composer.consume(local) as ColorScheme).surface)
                    // Arguments follow SwitchColors' order: thumb, track, border and icon for
                    // checked, then unchecked, then the same four for disabled checked and
                    // disabled unchecked. So checked shows textPrimary on an accent track with a
                    // transparent border, and unchecked shows textSecondary on a surfaceRaised
                    // track with a surfaceRaised border.
                    val colors = SwitchColors(
                        textPrimary, accent, transparent, selectedIcon, textSecondary,
                        surfaceRaised, surfaceRaised, unselectedIcon, disabledSelectedHandle, disabledSelectedTrack,
                        transparent, disabledSelectedIcon, disabledUnselectedHandle, disabledUnselectedTrack,
                        disabledUnselectedTrackOutline, disabledUnselectedIcon
                    )
                    // flag is shown as the checked state, and onDone is handed over as the change
                    // callback together with the colours built above.
                    SwitchKt.Switch(flag, onDone, null, false, colors, composer, 0)
                } else {
                    // Reached when shouldExecute returns false; the switch from the previous
                    // composition stays as it was.
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // flag picks between the background allowed and restricted texts and between their two
            // colours.
            1 -> {
                val context = payload as Context?
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val title = ParagraphKt.stringResource(R.string.settings_battery_optimization, composer)
                    val groupKey: Int
                    val valueRes: Int
                    // Each outcome has its own group key and string resource for the shared helper
                    // that yields detail. Example: flag = false gives
                    // settings_background_restricted together with Tok.signalFair below.
                    if (flag) {
                        groupKey = 1821817029
                        valueRes = R.string.settings_background_allowed
                    } else {
                        groupKey = 1821818888
                        valueRes = R.string.settings_background_restricted
                    }
                    val detail = `ObjectListKt$$ExternalSyntheticOutline0`.m(composer, groupKey, valueRes, composer, false)
                    // The value colour follows the same choice: signalGood when flag is true,
                    // signalFair otherwise.
                    ValueRow(
                        title, detail, if (flag) Tok.signalGood else Tok.signalFair,
                        composer, 0, 0,
                    )
                    // Places a divider between the value row and the tappable row that follows.
                    RowDivider(false, composer, 0)
                    // Remembered click handler, recreated when the context changes
                    val changedInstance = composer.changedInstance(context)
                    // Before anything has been stored, rememberedValue returns the Empty sentinel,
                    // which forces the handler to be built on the first pass.
                    var onOpen = composer.rememberedValue()
                    // Only context is compared here, so the handler keeps the flag it was built
                    // with until the context instance changes.
                    if (changedInstance || onOpen === `Composer$Companion`.Empty) {
                        onOpen = UpdateDialogLambda7(1, context, flag)
                        composer.updateRememberedValue(onOpen)
                    }
                    // ListRow gets no modifier, position 0 and no leading slot. Its trailing slot
                    // is a remembered composable lambda that renders OfflineMapsUiLambda24 with
                    // the same flag.
                    @Suppress("UNCHECKED_CAST")
                    ListRow(
                        null,
                        onOpen as Function0<Unit>,
                        0,
                        null,
                        Utils_jvmKt.rememberComposableLambda(
                            -997066122,
                            OfflineMapsUiLambda24(1, flag),
                            composer
                        ),
                        composer,
                        24576,
                        13,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            2 -> {
                // A payload that is not a MapSource fails at this cast.
                val source = payload as MapSource
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // At 24 size, the icon tint marks the state: Tok.accent when flag is true,
                    // Tok.textSecondary otherwise.
                    MSIcon(source.icon, null, 24.0f, false, if (flag) Tok.accent else Tok.textSecondary, composer, 384, 10)
                    // Column with 2.dp spacing holding the title and subtitle
                    val policy = ColumnKt.columnMeasurePolicy(
                        `Arrangement$SpacedAligned`(2.0f, true, `Arrangement$spacedBy$1`.INSTANCE),
                        `Alignment$Companion`.Start, composer, 6
                    )
                    // The key hash and the composition locals are read before the node starts, so
                    // they describe the position that encloses the column.
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val modifier = Modifier_jvmKt.materializeModifier(composer, `Modifier$Companion`.`$$INSTANCE`)
                    val constructor = `ComposeUiNode$Companion`.Constructor
                    // Opens the layout node that both texts become children of. composer.end(true)
                    // below closes it, so the two calls must stay paired.
                    composer.startReusableNode()
                    // On the first composition a new node is created; later passes reuse the node
                    // already in place.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    // The measure policy and the resolved locals are written to the node on every
                    // pass, each value handed to set_impl together with its setter.
                    AnchoredGroupPath.set_impl(composer, policy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    // The key hash is written only while inserting or when it differs from the
                    // remembered value.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `ObjectListKt$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, modifier, `ComposeUiNode$Companion`.SetModifier)
                    // The source title is set at 15 sp, semibold, in textPrimary.
                    TextKt.Text__4IGK_g(
                        source.title, null, Tok.textPrimary, UnsignedKt.getSp(15),
                        FontWeight.SemiBold, 0L, null, 0L, 2, false, 1, 0, null, composer, 199680, 3120, 120786
                    )
                    val app = L10n.app
                    // The subtitle resource is resolved through L10n.str instead of stringResource
                    // and shown at 12 sp in textSecondary.
                    TextKt.Text__4IGK_g(
                        L10n.str(source.subtitleRes), null, Tok.textSecondary, UnsignedKt.getSp(12),
                        null, 0L, null, 0L, 2, false, 1, 0, null, composer, 3072, 3120, 120818
                    )
                    // Closes the node opened by startReusableNode, ending the column.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            else -> {
                // done.value must hold a Boolean, or the cast in the colour choice below throws.
                val done = payload as MutableState<*>
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                // Example: flag false and done.value false give Tok.accent, while flag true, or
                // done.value true, gives Tok.textDisabled.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // Greyed out while the flag is set or the state is already true
                    TextKt.Text__4IGK_g(
                        ParagraphKt.stringResource(R.string.action_done, composer), null,
                        if (!flag && !(done.value as Boolean)) Tok.accent else Tok.textDisabled,
                        UnsignedKt.getSp(16), FontWeight.SemiBold, 0L, null, 0L, 0, false, 0, 0, null, composer,
                        199680, 0, 131026
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
