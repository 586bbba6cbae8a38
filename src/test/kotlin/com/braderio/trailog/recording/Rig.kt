/*
 * Sets up the app's shared services for Robolectric tests and delivers simulated GPS fixes to
 * them. wire must run first in each test: it enables the GPS feature and fine location permission,
 * then builds settings, location service, store, recorder and navigator in dependency order into
 * AppServices and starts the location service. fix and idle both move the main looper's clock on,
 * and the timestamps each fix carries are read after that move.
 */
package com.braderio.trailog.recording

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.L10n
import com.braderio.trailog.app.Settings
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.location.LocationService
import com.braderio.trailog.navigation.TrackNavigator
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Wires the services as TrailogApp does, on the default test Application, and feeds GPS fixes. */
object Rig {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    fun wire() {
        // Feature and permission are granted before the location service is created and started.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        L10n.app = app
        AppServices.settings = Settings(app)
        AppServices.location = LocationService(app)
        AppServices.store = TrackStore(app)
        AppServices.recorder = TrackRecorder(app, AppServices.store, AppServices.location, AppServices.settings)
        AppServices.navigator = TrackNavigator(app, AppServices.store, AppServices.location, AppServices.settings)
        AppServices.location.start()
    }

    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets [ms] pass, then delivers a GPS fix through the location manager. */
    fun fix(lat: Double, lon: Double, alt: Double? = null, speed: Float? = 1.4f, accuracy: Float = 5f, ms: Long = 1000): Location {
        idle(ms)
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; this.accuracy = accuracy
            // Both clocks are read after idle(ms), so the fix carries the advanced time; the
            // recorder test compares the track's end date with this value.
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            // Altitude is set only when given, together with a 3 m vertical accuracy; speed
            // defaults to 1.4 m/s and null leaves it unset.
            alt?.let { altitude = it; verticalAccuracyMeters = 3f }
            speed?.let { this.speed = it }
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        // Delivery goes through posted work, so the looper is run again and the fix has been
        // handled when the caller checks state.
        shadowOf(Looper.getMainLooper()).idle()
        return fix
    }
}
