/*
 * Returns a click handler that moves the map controller's follow mode, and it reads the last
 * location only where cycleFollow needs it.
 */
package com.braderio.trailog.ui

import android.location.Location
import androidx.compose.runtime.MutableState
import com.braderio.trailog.map.FollowMode
import com.braderio.trailog.map.MapController
import org.maplibre.android.camera.CameraUpdateFactory

/**
 * classId 0 steps through follow modes by hand; any other value delegates straight to
 * cycleFollow.
 */
class MapScreenLambda81(
    private val controller: MapController,
    private val lastLocation: MutableState<Location?>,
    private val classId: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                // With classId 0, NONE goes through cycleFollow with the last location, which may
                // be null. FOLLOW becomes HEADING directly, and HEADING returns to FOLLOW.
                when (controller.followMode) {
                    FollowMode.NONE -> {
                        val value = lastLocation.value
                        controller.followMode = FollowMode.NONE
                        controller.cycleFollow(value)
                    }
                    FollowMode.FOLLOW -> controller.followMode = FollowMode.HEADING
                    // With no map attached, the ?. call skips the bearing animation, but the mode
                    // still changes.
                    FollowMode.HEADING -> {
                        controller.followMode = FollowMode.FOLLOW
                        // Turn the map back to north up.
                        controller.map?.animateCamera(CameraUpdateFactory.bearingTo(0.0), 300)
                    }
                }
                return Unit
            }
            else -> {
                // Other classIds skip the manual steps and let cycleFollow choose the next mode.
                controller.cycleFollow(lastLocation.value)
                return Unit
            }
        }
    }
}
