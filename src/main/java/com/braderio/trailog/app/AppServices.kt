/*
 * Holds app-wide service instances in late-initialized properties that must be assigned before
 * their first read; only navigation is built when the object is created.
 */
package com.braderio.trailog.app

import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.location.Compass
import com.braderio.trailog.location.LocationService
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.recording.TrackRecorder

/** Service registry, read from anywhere. */
object AppServices {
    /**
     * Reading any of these properties before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var settings: Settings
    lateinit var compass: Compass
    lateinit var location: LocationService
    lateinit var navigator: TrackNavigator
    lateinit var store: TrackStore
    lateinit var recorder: TrackRecorder

    /** Shared navigation state. */
    @JvmField val navigation: AppNavigation = AppNavigation()
}
