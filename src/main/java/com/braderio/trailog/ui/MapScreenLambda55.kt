package com.braderio.trailog.ui

import androidx.compose.animation.AnimatedVisibilityScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import com.braderio.trailog.app.Settings
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.map.MapController
import com.braderio.trailog.model.Track
import com.braderio.trailog.photos.PhotoViewsKt
import kotlin.UnsignedKt

/**
 * Compose Unit lambdas that MapScreen renders as cards / panel rows.
 */
@Suppress("UNCHECKED_CAST")
class MapScreenLambda55(
    @JvmField val trackPhotos: Pair<*, *>?,
    @JvmField val panelOffset: Float,
    @JvmField val panelInset: Float,
    @JvmField val density: Density,
    @JvmField val controller: MapController,
    @JvmField val viewportHeight: Int,
    @JvmField val dockOffset: Float,
    @JvmField val settings: Settings,
    @JvmField val store: TrackStore,
    @JvmField val openPhotoId: MutableState<Any?>,
    @JvmField val detailState: MutableState<Any?>,
) : (Any?, Any?, Any?) -> Any? {

    /**
     * The photo panel appears only when trackPhotos and openPhotoId are both non-null. Otherwise
     * an empty group with its own key keeps the group structure matched across recompositions.
     */
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        scope as AnimatedVisibilityScopeImpl
        val impl = composer as ComposerImpl
        val flags = changed as Int
        if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
            val state = openPhotoId
            val photoId = state.value as Long?
            val pair = trackPhotos
            if (pair != null && photoId != null) {
                impl.startReplaceGroup(201867981)
                val displayName = UnsignedKt.getDisplayName(pair.first as Track)
                val photos = pair.second as List<*>
                val longValue: Long = photoId
                val densityChanged = impl.changed(density)
                // The checks are joined with a non-short-circuiting or, so every changed() call
                // runs each time. Each call consumes its own slot, and skipping one would shift
                // the others.
                val controllerChanged = densityChanged or impl.changedInstance(controller)
                val heightChanged = controllerChanged or impl.changed(viewportHeight)
                val dockChanged = heightChanged or impl.changed(dockOffset)
                val offsetChanged = dockChanged or impl.changed(panelOffset)
                var onScroll = impl.rememberedValue()
                val empty = Composer.Companion.Empty
                // The scroll callback depends on density, controller, viewportHeight, dockOffset
                // and panelOffset. A change to any one of them rebuilds it.
                if (offsetChanged || onScroll === empty) {
                    val lambda = MapScreenLambda67(state, density, controller, viewportHeight, dockOffset, panelOffset)
                    impl.updateRememberedValue(lambda)
                    onScroll = lambda
                }
                val scrollAction = onScroll as (Any?) -> Unit
                // The open action is keyed on the pair instance and the photo id. Picking another
                // photo rebuilds it even when the pair stays the same.
                val photoChanged = impl.changedInstance(pair) or impl.changed(photoId as Any)
                var onOpen = impl.rememberedValue()
                if (photoChanged || onOpen === empty) {
                    onOpen = MapCardsLambda9(pair, photoId, detailState, 8)
                    impl.updateRememberedValue(onOpen)
                }
                val openAction = onOpen as () -> Unit
                var onClose = impl.rememberedValue()
                // The close action uses only the openPhotoId state, so it is remembered once with
                // no keys.
                if (onClose === empty) {
                    onClose = MapScreenLambda7(state, 1)
                    impl.updateRememberedValue(onClose)
                }
                val closeAction = onClose as () -> Unit
                val settingsChanged = impl.changedInstance(settings)
                // The add action captures settings, store and pair, so a new instance of any of
                // them rebuilds it.
                val storeChanged = settingsChanged or impl.changedInstance(store) or impl.changedInstance(pair)
                var onAdd = impl.rememberedValue()
                if (storeChanged || onAdd === empty) {
                    onAdd = MapScreenLambda39(settings, store, pair, 6)
                    impl.updateRememberedValue(onAdd)
                }
                val addAction = onAdd as (Any?) -> Unit
                PhotoViewsKt.PhotoPanel_TxD2sAc(displayName, photos, longValue, panelOffset, panelInset, scrollAction,
                    openAction, closeAction, null, addAction, impl, 12582912)
                // This closes the replace group opened for the panel branch.
                impl.end(false)
            } else {
                impl.startReplaceGroup(202583926)
                impl.end(false)
            }
        } else {
            impl.skipToGroupEnd()
        }
        return Unit
    }
}
