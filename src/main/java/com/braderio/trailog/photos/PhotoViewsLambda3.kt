/*
 * Returns the size of the stored photo list on each call; every classId gives the same count.
 */
package com.braderio.trailog.photos

class PhotoViewsLambda3(
    private val photos: List<TrackPhoto>,
    private val classId: Int
) : Function0<Int> {
    override fun invoke(): Int {
        return when (classId) {
            0 -> photos.size
            else -> photos.size
        }
    }
}
