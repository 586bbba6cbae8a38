/*
 * Wraps a call to UpdateAlert as a function of a Composer and an Int, passing on the title, the
 * body, the three pairs and the defaults captured at construction.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags

private class UpdateAlertContent(private val title: String, private val body: ComposableLambdaImpl, private val primary: Pair<*, *>, private val secondary: Pair<*, *>, private val dismiss: Pair<*, *>, @Suppress("UNUSED_PARAMETER") changed: Int, private val defaults: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        UpdateAlert(title, body, primary, secondary, dismiss, composer, updateChangedFlags(49), defaults)
    }
}
