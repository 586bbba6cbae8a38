/*
 * Lays out one photo or video inside a box that knows its size limits. It first works out the
 * media's aspect ratio, then fits a box of that ratio into the space available. One of three
 * contents goes into that box. A video that is selected and whose ownerId matches
 * VideoPlayback.owner plays in VideoPage. Any other video shows its still bitmap under a centered
 * play icon, and a photo goes to ZoomableImage. A second box of the same size follows and carries
 * the date label, so the label lines up with the media's edges.
 */
package com.braderio.trailog.photos

import android.graphics.Bitmap
import androidx.collection.`ObjectListKt$$ExternalSyntheticOutline0`
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.FillWholeMaxSize
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.AndroidImageBitmap
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderio.trailog.design.MSIcon
import com.braderio.trailog.design.Tok
import com.braderio.trailog.util.DateFmt

class PhotoViewsLambda16(
    private val bitmap: Bitmap?,
    private val photo: TrackPhoto,
    private val selected: Boolean,
    private val ownerId: String
) : Function3<BoxWithConstraintsScopeImpl, ComposerImpl, Int, Unit> {
    override fun invoke(scope: BoxWithConstraintsScopeImpl, composer: ComposerImpl, changed: Int) {
        var changed = changed
        val alignment = Alignment.TopStart
        // If the caller left the 0x6 bits unset, the scope is compared with its last value, and 4
        // (changed) or 2 (same) is merged in before the skip check.
        if (changed and 0x6 == 0) {
            changed = changed or if (composer.changed(scope)) 4 else 2
        }
        // When the composer allows a skip, the whole body is skipped, both boxes included.
        // Otherwise everything below is composed again.
        if (composer.shouldExecute(changed and 0x1, (changed and 0x13) != 18)) {
            val floatValue: Float
            // Without a bitmap, the ratio comes from the photo's stored width and height. If
            // either is zero or negative it falls back to 4:3, which also avoids dividing by a
            // zero height.
            if (bitmap == null) {
                val width: Int
                width = photo.width
                if (width > 0) {
                    val height: Int
                    height = photo.height
                    if (height > 0) {
                        floatValue = width.toFloat() / height.toFloat()
                    } else {
                        floatValue = 1.3333334f
                    }
                } else {
                    floatValue = 1.3333334f
                }
            } else {
                // A loaded bitmap's pixel size takes priority over the stored dimensions. For
                // example, a 3000 by 4000 bitmap gives a ratio of 0.75.
                floatValue = bitmap.width
                    .toFloat() / bitmap.height.toFloat()
            }
            val density: Float
            // This is the width-over-height ratio of the available space, compared below with the
            // media ratio. Dividing one Dp by another gives a plain Float.
            density = scope.maxWidth / scope.maxHeight
            // Fit the photo's aspect ratio inside the available box
            val boxWidth = if (density > floatValue) scope.maxHeight * floatValue else scope.maxWidth
            // Example: media of 4000 by 3000 (ratio 1.333) in a 360 by 640 dp space gives a space
            // ratio of 0.5625, below the media ratio. The box is then 360 wide and 360 / 1.333 =
            // 270 high. In an 800 by 400 space the ratio of 2 is higher, so the box is 400 high
            // and 533 wide.
            val boxHeight = if (density > floatValue) scope.maxHeight else scope.maxWidth / floatValue
            val videoDuration = photo.videoDuration
            // Playback needs a video duration, this page being selected, and VideoPlayback.owner
            // equal to ownerId. A video that fails either of the last two checks falls through to
            // the still preview.
            if (videoDuration != null && selected && VideoPlayback.owner == ownerId) {
                // Each branch opens a replace group with its own key and closes it with
                // end(false). Switching branches therefore replaces the earlier content instead of
                // reusing its slots.
                composer.startReplaceGroup(1053714619)
                VideoPage(
                    photo,
                    Modifier.size(boxWidth, boxHeight),
                    composer,
                    8
                )
                composer.end(false)
            } else if (videoDuration != null) {
                composer.startReplaceGroup(1053813757)
                val modifier = Modifier.size(boxWidth, boxHeight)
                val measurePolicy = maybeCachedBoxMeasurePolicy(alignment, false)
                val compositeKeyHash = composer.compoundKeyHash
                val resolvedCompositionLocals = composer.currentCompositionLocalScope()
                val materialized = materializeModifier(composer, modifier)
                val constructor = ComposeUiNode.Constructor
                // The node is created or reused first. Then its measure policy, composition
                // locals, key hash and modifier are written, all before its children are composed.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                AnchoredGroupPath.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                AnchoredGroupPath.set_impl(composer, resolvedCompositionLocals, ComposeUiNode.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                // The key hash is written when the node is first inserted, or again when the
                // remembered value differs from the current hash.
                if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                    `ObjectListKt$$ExternalSyntheticOutline0`.m(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                }
                AnchoredGroupPath.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                // Both cases open a group, keyed 20681020 without a bitmap and 20681021 with one,
                // and the end(false) below closes whichever was opened. Without a bitmap, only the
                // play icon is drawn.
                if (bitmap == null) {
                    composer.startReplaceGroup(20681020)
                } else {
                    composer.startReplaceGroup(20681021)
                    Image(
                        AndroidImageBitmap(bitmap),
                        FillWholeMaxSize,
                        ContentScale.Fit,
                        composer,
                        25008,
                        232
                    )
                }
                composer.end(false)
                // The play icon sits centered over the still image at size 56.
                MSIcon(
                    "play_circle",
                    with(BoxScopeInstance) { Modifier.align(Alignment.Center) },
                    56f,
                    false,
                    Tok.textPrimary,
                    composer,
                    390,
                    8
                )
                // end(true) closes the box node and end(false) closes this branch's replace group.
                // Leaving out either call would unbalance the composer's groups.
                composer.end(true)
                composer.end(false)
            } else {
                // A photo gets ZoomableImage filling the fitted box. The bitmap passed here may
                // still be null.
                composer.startReplaceGroup(1054130236)
                ZoomableImage(
                    bitmap,
                    FillWholeMaxSize,
                    composer,
                    48
                )
                composer.end(false)
            }
            // The date box repeats the same node setup at the same fitted size, so the label's
            // alignment refers to the media's edges.
            val modifier2 = Modifier.size(boxWidth, boxHeight)
            val measurePolicy2 = maybeCachedBoxMeasurePolicy(alignment, false)
            val compositeKeyHash2 = composer.compoundKeyHash
            val resolvedCompositionLocals2 = composer.currentCompositionLocalScope()
            val materialized2 = materializeModifier(composer, modifier2)
            val constructor2 = ComposeUiNode.Constructor
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor2)
            } else {
                composer.useNode()
            }
            AnchoredGroupPath.set_impl(composer, measurePolicy2, ComposeUiNode.SetMeasurePolicy)
            AnchoredGroupPath.set_impl(composer, resolvedCompositionLocals2, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHash2 = ComposeUiNode.SetCompositeKeyHash
            if (composer.inserting || composer.rememberedValue() != compositeKeyHash2) {
                `ObjectListKt$$ExternalSyntheticOutline0`.m(compositeKeyHash2, composer, compositeKeyHash2, setCompositeKeyHash2)
            }
            AnchoredGroupPath.set_impl(composer, materialized2, ComposeUiNode.SetModifier)
            // The date is formatted with the pattern yMMMdjm. It is drawn in 13 sp semibold text
            // with a background-colored shadow at 0.6 alpha, offset 2 down and blurred by 4.
            val text = DateFmt.format("yMMMdjm", photo.date)
            val style = TextStyle(
                color = Tok.textPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                shadow = Shadow(Tok.background.copy(alpha = 0.6f), Offset(0f, 2f), 4f)
            )
            // Date label sits top-right on videos (play icon is centered), bottom-right otherwise
            Text(
                text,
                with(BoxScopeInstance) {
                    Modifier.align(
                        if (videoDuration != null) Alignment.TopEnd else Alignment.BottomEnd
                    )
                }.padding(10.dp),
                0L,
                0L,
                null,
                0L,
                null,
                0L,
                0,
                false,
                0,
                0,
                style,
                composer,
                0,
                0,
                65532
            )
            // Closes the date box node opened above.
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
