/*
 * Calls onDismiss with a fixed value chosen by primaryColor and returns Unit. It passes null for 0
 * and 4, false for 1 and 2, true for 3, and an empty String for any other value.
 */
package com.braderio.trailog.ui

class MapScreenLambda82(
    private val onDismiss: (Any?) -> Any?,
    private val primaryColor: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        when (primaryColor) {
            0 -> onDismiss(null)
            1 -> onDismiss(false)
            2 -> onDismiss(false)
            3 -> onDismiss(true)
            4 -> onDismiss(null)
            else -> onDismiss("")
        }
        return Unit
    }
}
