/*
 * Draws one photo cell inside a BoxWithConstraints. The thumbnail is sized to the cell's maximum
 * width. On the last cell only, a dimmed overlay reading "+N" appears when photos remain unshown.
 * The overlay box is built by hand as a layout node, so the node start, property setters and end
 * calls must stay in this order.
 */
package com.braderio.trailog.photos

import androidx.collection.`ObjectListKt$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight

import com.braderio.trailog.design.Tok

import kotlin.UnsignedKt

internal class PhotoViewsLambda48(
    private val photo: TrackPhoto,
    private val index: Int,
    private val list: List<TrackPhoto>,
    private val remaining: Int
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val impl = p1 as BoxWithConstraintsScopeImpl
        val impl1 = p2 as ComposerImpl
        var intValue = p3 as Int
        // If the low two bits leave the scope's change state unknown, the code asks the composer
        // whether the scope changed and records 4 for changed or 2 for unchanged.
        if ((intValue and 6) == 0) {
            intValue = intValue or (if (impl1.changed(impl)) 4 else 2)
        }
        // The body runs unless the flags show nothing changed and skipping is allowed; otherwise
        // the group is skipped to its end.
        if (impl1.shouldExecute(intValue and 1, (intValue and 19) != 18)) {
            val maxWidth = impl.maxWidth
            PhotoViewsKt.PhotoThumb_djqs_MU(photo, maxWidth, 0.0f, null, impl1, 392, 8)
            val last = list.size - 1
            // The last thumbnail shows a "+N" overlay for the photos not displayed
            if (index == last) {
                if (remaining > 0) {
                    // Every path opens a replace group, so the composer sees a consistent group
                    // structure whether or not the overlay appears.
                    impl1.startReplaceGroup(-802452130)
                    // The overlay fills the cell with Tok.background at 0.55 alpha. For example,
                    // remaining = 3 shows "+3" centred in 17sp semibold text.
                    val modifier = ImageKt.background_bw27NRU(
                        SizeKt.FillWholeMaxSize,
                        Color.`copy_wmQWz5c$default`(0.55f, Tok.background),
                        Brush.RectangleShape
                    )
                    val policy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val compoundKeyHash = impl1.compoundKeyHash
                    val map = impl1.currentCompositionLocalScope()
                    val modifier1 = Modifier_jvmKt.materializeModifier(impl1, modifier)
                    val o3 = ComposeUiNode.Companion.Constructor
                    impl1.startReusableNode()
                    if (impl1.inserting) {
                        impl1.createNode(o3)
                    } else {
                        impl1.useNode()
                    }
                    AnchoredGroupPath.set_impl(impl1, policy, ComposeUiNode.Companion.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(impl1, map, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val o4 = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The key hash is written only on a fresh insert or when the remembered value
                    // differs from it.
                    if (impl1.inserting || impl1.rememberedValue() != compoundKeyHash) {
                        `ObjectListKt$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl1, compoundKeyHash, o4)
                    }
                    AnchoredGroupPath.set_impl(impl1, modifier1, ComposeUiNode.Companion.SetModifier)
                    val s = "+" + remaining
                    val sp = UnsignedKt.getSp(17)
                    val weight = FontWeight.SemiBold
                    TextKt.Text__4IGK_g(s, null, Tok.textPrimary, sp, weight, 0L, null, 0L, 0, false, 0, 0, null, impl1, 199680, 0, 131026)
                    // This closes the layout node first and then the replace group, mirroring the
                    // order in which they were opened.
                    impl1.end(true)
                    impl1.end(false)
                } else {
                    impl1.startReplaceGroup(-802126351)
                    impl1.end(false)
                }
            } else {
                impl1.startReplaceGroup(-802126351)
                impl1.end(false)
            }
        } else {
            impl1.skipToGroupEnd()
        }
        return Unit
    }
}
