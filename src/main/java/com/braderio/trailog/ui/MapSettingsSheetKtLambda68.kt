package com.braderio.trailog.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

import com.braderio.trailog.app.Settings
import com.braderio.trailog.map.VectorTheme

/**
 * Adds one list item for each VectorTheme entry. The item content gets settings, state and night.
 */
class MapSettingsSheetKtLambda68(
    private val settings: Settings,
    private val state: State<String>,
    private val night: Boolean
) : Function1<LazyListScope, Unit> {
    override operator fun invoke(scope: LazyListScope) {
        // The count comes from VectorTheme.entries.size, so a new theme entry adds a row without
        // further changes here.
        scope.items(
            VectorTheme.entries.size,
            itemContent = ThemeCardItem(settings, state, night),
        )
    }
}
