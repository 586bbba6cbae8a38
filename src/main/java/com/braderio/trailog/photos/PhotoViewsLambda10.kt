/*
 * Turns a photo callback into a no-argument action. Every classId branch calls the stored function
 * with the stored photo, so the id never changes the outcome.
 */
package com.braderio.trailog.photos

class PhotoViewsLambda10(
    private val function: (TrackPhoto) -> Unit,
    private val photo: TrackPhoto,
    private val classId: Int
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> function(photo)
            1 -> function(photo)
            2 -> function(photo)
            else -> function(photo)
        }
    }
}
