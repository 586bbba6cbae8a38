/*
 * Sheet state-change check: when skipHidden is true, a move to Hidden is refused.
 */
package com.braderio.trailog.ui.library

import androidx.compose.material3.SheetValue

class SheetValueFilter(
    val skipHidden: Boolean,
) : (SheetValue) -> Boolean {
    override fun invoke(value: SheetValue): Boolean = !skipHidden || value != SheetValue.Hidden
}
