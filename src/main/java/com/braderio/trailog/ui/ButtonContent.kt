package com.braderio.trailog.ui

import androidx.compose.runtime.AnchoredGroupPath

/**
 * Re-runs a button composable with its recorded arguments: [PanelCapsuleButton] for
 * [classId] 0, the photo screen's IconButton otherwise.
 */
class ButtonContent(
    private val text: String,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val classId: Int,
) : Function2<androidx.compose.runtime.Composer, Int, Unit> {
    override fun invoke(composer: androidx.compose.runtime.Composer, changedFlags: Int) {
        // Any classId other than 0 falls through to the photo IconButton.
        when (classId) {
            // Bit 1 is forced so the restarted button recomposes rather than skipping.
            0 -> com.braderio.trailog.ui.PanelCapsuleButton(text, onClick, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            else -> com.braderio.trailog.photos.IconButton(text, onClick, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
        }
    }
}
