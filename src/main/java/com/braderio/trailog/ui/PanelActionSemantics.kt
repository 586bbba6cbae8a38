package com.braderio.trailog.ui

import androidx.compose.ui.semantics.contentDescription

/**
 * Accessibility semantics for one panel action: a content description (with [suffix] appended
 * when [hasLabel] is set) and a click action labelled with [label].
 */
class PanelActionSemantics(
    private val hasLabel: Boolean,
    private val label: String,
    private val suffix: String,
    private val onActivate: () -> Unit,
    private val onAlternate: () -> Unit,
) : (androidx.compose.ui.semantics.SemanticsConfiguration) -> Unit {
    /**
     * Fills in one node's semantics; the click action runs [onActivate] and, only when [hasLabel]
     * is set, [onAlternate] after it.
     */
    override fun invoke(config: androidx.compose.ui.semantics.SemanticsConfiguration) {
        config.contentDescription = if (hasLabel) "$label, $suffix" else label
        config.set(
            androidx.compose.ui.semantics.SemanticsActions.OnClick,
            androidx.compose.ui.semantics.AccessibilityAction(
                label = label,
                action = { onActivate(); if (hasLabel) onAlternate(); true },
            ),
        )
    }
}
