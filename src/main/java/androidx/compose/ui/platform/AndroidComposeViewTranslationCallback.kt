/*
 * Bridges the platform's view translation callbacks (API 31) to Compose semantics. Each callback
 * casts the view to AndroidComposeView, records a translate status on its content capture manager,
 * then walks the current semantics nodes and invokes their text substitution actions. Clearing
 * runs ClearTextSubstitution, hiding asks ShowTextSubstitution for false, and showing asks it for
 * true, each only on nodes whose IsShowingTextSubstitution value fits. The object keeps no state
 * of its own; the status lives on the manager.
 */
package androidx.compose.ui.platform

import android.view.View
import android.view.translation.ViewTranslationCallback

import androidx.annotation.RequiresApi
import androidx.compose.ui.contentcapture.AndroidContentCaptureManager
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties

object AndroidComposeViewTranslationCallback : ViewTranslationCallback {
    @RequiresApi(31)
    override fun onClearTranslation(view: View): Boolean {
        (view as AndroidComposeView).contentCaptureManager.translateStatus =
            AndroidContentCaptureManager.TranslateStatus.SHOW_ORIGINAL
        view.contentCaptureManager.currentSemanticsNodes.forEachValue { node ->
            val props = node.semanticsNode.unmergedConfig.props
            // Any non-null value, true or false, marks a node that has a substitution to clear;
            // nodes without the property are skipped.
            if (props[SemanticsProperties.IsShowingTextSubstitution] != null) {
                (props[SemanticsActions.ClearTextSubstitution] as AccessibilityAction<*>?)?.let { action ->
                    (action.action as (() -> Boolean)?)?.invoke()
                }
            }
        }
        // Returns true whether or not any node had an action to run.
        return true
    }

    @RequiresApi(31)
    override fun onHideTranslation(view: View): Boolean {
        (view as AndroidComposeView).contentCaptureManager.translateStatus =
            AndroidContentCaptureManager.TranslateStatus.SHOW_ORIGINAL
        view.contentCaptureManager.currentSemanticsNodes.forEachValue { node ->
            val props = node.semanticsNode.unmergedConfig.props
            // Only nodes currently showing their substitution are flipped back; false or absent
            // values are left alone.
            if (props[SemanticsProperties.IsShowingTextSubstitution] == true) {
                (props[SemanticsActions.ShowTextSubstitution] as AccessibilityAction<*>?)?.let { action ->
                    (action.action as ((Boolean) -> Boolean)?)?.invoke(false)
                }
            }
        }
        return true
    }

    @RequiresApi(31)
    override fun onShowTranslation(view: View): Boolean {
        (view as AndroidComposeView).contentCaptureManager.translateStatus =
            AndroidContentCaptureManager.TranslateStatus.SHOW_TRANSLATED
        view.contentCaptureManager.currentSemanticsNodes.forEachValue { node ->
            val props = node.semanticsNode.unmergedConfig.props
            // Only nodes explicitly not showing their substitution are switched; nodes lacking the
            // property stay untouched, unlike the non-null check used when clearing.
            if (props[SemanticsProperties.IsShowingTextSubstitution] == false) {
                (props[SemanticsActions.ShowTextSubstitution] as AccessibilityAction<*>?)?.let { action ->
                    (action.action as ((Boolean) -> Boolean)?)?.invoke(true)
                }
            }
        }
        return true
    }
}
