package com.braderio.trailog.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.braderio.trailog.location.Compass

// Drops one user of the compass; the last one stops the sensor and clears the heading
internal fun DisposableEffectScope.releaseCompass(compass: Compass): DisposableEffectResult = onDispose {
    var users = compass.users
    // Guards against a count dropping below zero when disposals outnumber users.
    if (users > 0) {
        users--
        compass.users = users
        if (users == 0) {
            // Only the last user stops the sensor, so other users keep getting updates.
            compass.sensors.unregisterListener(compass)
            compass._heading.value = null
        }
    }
}
