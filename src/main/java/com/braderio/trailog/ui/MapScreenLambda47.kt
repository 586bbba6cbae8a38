package com.braderio.trailog.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.design.MapControl
import com.itrailog.app.R

/**
 * Compose Unit lambdas that MapScreen renders as cards / panel rows.
 * Only the tracks control (0) is built; the other bodies are kept in MapCardsBranches.kt, out of
 * the build.
 */
class MapScreenLambda47(
    @JvmField val classId: Int,
    @JvmField val captured: Any?,
) {

    /**
     * Each classId fixes what captured, the scope and changed must be. A classId paired with the
     * wrong captured type fails with ClassCastException at the first cast.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        val nav = captured as AppNavigation
        val label = stringResource(R.string.map_tracks_waypoints)
        // The click lambda is rebuilt only when nav is a different instance or
        // nothing is remembered yet, so later recompositions reuse the same lambda.
        val onClick = remember(nav) { MapScreenLambda12(nav, 4) }
        MapControl("route", label, compact = true, onClick = onClick)
    }
}
