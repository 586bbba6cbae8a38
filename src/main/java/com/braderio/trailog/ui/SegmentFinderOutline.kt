/*
 * Static helpers for android.text segment finders. One creates a GraphemeClusterSegmentFinder for
 * a text and paint, one casts any value to SegmentFinder, and one does nothing.
 */
package com.braderio.trailog.ui

import android.text.GraphemeClusterSegmentFinder
import android.text.SegmentFinder
import android.text.TextPaint

abstract class SegmentFinderOutline {
    companion object {
        @JvmStatic
        fun graphemeClusterSegmentFinder(sequence: CharSequence, paint: TextPaint): GraphemeClusterSegmentFinder {
            return GraphemeClusterSegmentFinder(sequence, paint)
        }

        @JvmStatic
        fun asSegmentFinder(value: Any?): SegmentFinder {
            // Throws if value is null or is not a SegmentFinder.
            return value as SegmentFinder
        }

        @JvmStatic
        fun noOp() {}
    }
}
