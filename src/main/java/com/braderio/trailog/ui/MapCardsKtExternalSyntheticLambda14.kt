/*
 * Draws either a StepButton or a DeviceReportSheet with the stored text and click action, chosen
 * by classId, whenever it is called with a composer.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags

class MapCardsKtExternalSyntheticLambda14(
    val text: String,
    val onClick: () -> Unit,
    changed: Int,
    val classId: Int,
) : (Any?, Any?) -> Unit {
    override fun invoke(rawComposer: Any?, flags: Any?) {
        val composer = rawComposer as ComposerImpl
        when (classId) {
            // classId 0 selects the button. Every other value selects the device report sheet, and
            // each branch passes its own fixed value through updateChangedFlags.
            0 -> StepButton(text, onClick, composer, updateChangedFlags(7))
            else -> DeviceReportSheet(text, onClick, composer, updateChangedFlags(49))
        }
    }
}
