package com.braderio.trailog.photos

import androidx.compose.runtime.AnchoredGroupPath

import com.braderio.trailog.map.MapController

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

internal class PhotoPinsLayerRecomposeLambda(
    private val `$controller`: MapController,
    private val `$photos`: List<TrackPhoto>,
    private val `$focusPhotoId`: Long?,
    private val `$onPhotoTap`: Function1<TrackPhoto, Unit>,
    private val `$onPhotoDrag`: Function1<TrackPhoto, Unit>
) : Function2<androidx.compose.runtime.Composer, Int, Unit> {
    override fun invoke(`$composer`: androidx.compose.runtime.Composer, `$changed`: Int) {
        PhotoPinsLayer(
            this.`$controller`,
            this.`$photos`,
            this.`$focusPhotoId`,
            this.`$onPhotoTap`,
            this.`$onPhotoDrag`,
            `$composer`,
            AnchoredGroupPath.updateChangedFlags(9)
        )
    }
}
