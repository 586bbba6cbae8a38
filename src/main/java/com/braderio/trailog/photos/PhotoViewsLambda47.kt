/*
 * Turns an index callback into a no-argument action. Calling it passes the captured index to the
 * callback and returns Unit.
 */
package com.braderio.trailog.photos

internal class PhotoViewsLambda47(
    private val callback: (Int) -> Unit,
    private val index: Int,
    private val classId: Int
) : () -> Any? {
    override fun invoke(): Any {
        when (classId) {
            0 -> {
                callback.invoke(index)
                return Unit
            }
            else -> {
                callback.invoke(index)
                return Unit
            }
        }
    }
}
