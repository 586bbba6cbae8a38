package com.braderio.trailog.ui

// Runs the first action when the condition holds, otherwise the second; always reports true
class PanelControlsLambda6(private val condition: Boolean, private val whenTrue: () -> Unit, private val whenFalse: () -> Unit) : Function0<Boolean> {
    /**
     * Always returns true, whichever action ran.
     */
    override fun invoke(): Boolean { (if (condition) whenTrue else whenFalse)(); return true }
}
