/*
 * Stores the arguments of one IconButton call so that the runtime can replay it as a restart block
 * when this part of the UI recomposes.
 */
package com.braderio.trailog.ui.library

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.Color

/** Recomposition block that calls [IconButton] again with the same arguments. */
internal class LibraryComponentsLambda7(
    private val icon: String,
    private val description: String,
    private val tint: Color,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val defaults: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changedFlags: Int) {
        // The lowest bit of the saved flags is set before they are updated for the new pass, while
        // defaults is passed through unchanged.
        IconButton(icon, description, tint, onClick, composer, updateChangedFlags(changed or 1), defaults)
    }
}
