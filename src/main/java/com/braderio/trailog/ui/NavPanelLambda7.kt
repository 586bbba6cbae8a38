package com.braderio.trailog.ui

import com.braderio.trailog.navigation.TrackNavigator

/**
 * Reads the navigation progress (classId 0) or stops navigation (any other classId).
 */
class NavPanelLambda7(
    val navigator: TrackNavigator,
    val classId: Int,
) : Function0<Any> {

    override fun invoke(): Any {
        return when (classId) {
            // Progress is returned as a Float, for consumers that need one.
            0 -> navigator.progress.toFloat()
            else -> {
                // Stopping has no result, so Unit is returned to satisfy the Any return type.
                navigator.stop()
                Unit
            }
        }
    }
}
