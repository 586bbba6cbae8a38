/*
 * Flow collector for page indices: selects the photo at the emitted index, unless the index is out
 * of range or that photo's id equals selectedId.
 */
package com.braderio.trailog.photos

import kotlinx.coroutines.flow.FlowCollector

class PhotoViewsPhotoPanelClosure2x1x2(
    private val selectedId: Long,
    private val photos: List<TrackPhoto>,
    private val onSelect: (TrackPhoto) -> Unit,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        val photo = photos.getOrNull(value)?.takeIf { it.id != selectedId }
        if (photo != null) onSelect(photo)
    }
}
