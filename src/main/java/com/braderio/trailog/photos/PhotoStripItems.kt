package com.braderio.trailog.photos

import kotlin.jvm.internal.Lambda

class PhotoStripItems(
    private val items: List<TrackPhoto>,
) : Lambda<Any?>(1), Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        // Content type of an item: all items share the default null type
        items[index]
        return null
    }
}
