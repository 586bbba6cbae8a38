/*
 * Backs several small composable lambdas with one class, each capturing a single callback, and
 * chooses the behavior in invoke by the class id fixed at construction. Ids 0, 1, 3, 5, 6, 7 and 9
 * forward the callback to a sheet, dialog or menu composable, together with a changed value from
 * updateChangedFlags of 1 or 7. Ids 2, 4 and 8 draw a TextButton whose click runs the callback and
 * whose content is a fixed lambda. Any other id falls back to RecentlyDeletedMenu, the same as id
 * 7.
 */
package com.braderio.trailog.ui

import androidx.compose.material3.MenuKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

import com.braderio.trailog.ui.library.TracksListKt

// One class serving several composable lambdas, selected by the class id
class `GPSPanelKt$$ExternalSyntheticLambda4` : Function2<Any?, Any?, Any?> {
    /**
     * This value is set once in either constructor and picks the branch in invoke.
     */
    @JvmField val `$r8$classId`: Int
    @JvmField val `f$0`: Function0<Unit>

    constructor(classId: Int, function: Function0<Unit>) {
        `$r8$classId` = classId
        `f$0` = function
    }

    /**
     * The changed flags are read only by the TextButton branches, and the result is always Unit.
     */
    override fun invoke(composer: Any?, changedFlags: Any?): Any? {
        val function = `f$0`
        val composerImpl = composer as ComposerImpl
        when (`$r8$classId`) {
            0 -> ChartsKt.GPSPanel(AnchoredGroupPath.updateChangedFlags(1), composerImpl, function)
            1 -> LibrarySheetKt.LibrarySheet(AnchoredGroupPath.updateChangedFlags(1), composerImpl, function)
            2 -> {
                val changed = changedFlags as Int
                // Execution proceeds unless the low two bits equal exactly 2. For example, changed
                // = 2 skips to the group end, while changed = 3 or 0 draws the button.
                if (composerImpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val content = ChartsKt.`_lambda$_1929515073`
                    // Clicking the button calls the captured function.
                    MenuKt.TextButton(function, null, false, null, null, null, content, composerImpl, 805306368, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            3 -> LibrarySheetKt.UrlImportDialog(AnchoredGroupPath.updateChangedFlags(7), composerImpl, function)
            4 -> {
                val changed = changedFlags as Int
                if (composerImpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val content = ChartsKt.`_lambda$_1123357992`
                    MenuKt.TextButton(function, null, false, null, null, null, content, composerImpl, 805306368, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            5 -> MapSettingsSheetKt.LanguageSheet(AnchoredGroupPath.updateChangedFlags(7), composerImpl, function)
            6 -> OfflineMapsUiKt.OfflineMapsSheet(AnchoredGroupPath.updateChangedFlags(7), composerImpl, function)
            7 -> TracksListKt.RecentlyDeletedMenu(AnchoredGroupPath.updateChangedFlags(7), composerImpl, function)
            8 -> {
                val changed = changedFlags as Int
                if (composerImpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val content = TracksListKt.`_lambda$_1392993185`
                    MenuKt.TextButton(function, null, false, null, null, null, content, composerImpl, 805306368, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            9 -> TracksListKt.DeleteAllTrashDialog(AnchoredGroupPath.updateChangedFlags(7), composerImpl, function)
            else -> TracksListKt.RecentlyDeletedMenu(AnchoredGroupPath.updateChangedFlags(7), composerImpl, function)
        }
        return Unit
    }

    /**
     * This constructor takes the same values in a different order, and its middle integer is
     * ignored.
     */
    constructor(function: Function0<Unit>, unused: Int, classId: Int) {
        `$r8$classId` = classId
        `f$0` = function
    }
}
