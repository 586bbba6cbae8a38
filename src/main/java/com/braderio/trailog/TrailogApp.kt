/*
 * Builds the app's shared services once at process start and stores them on AppServices for the
 * rest of the program. The order is needed: settings, location and the track store are assigned
 * before the recorder, navigator and compass that take them, and Telemetry.init runs before
 * lastRun is read. Around this it purges old soft-deleted tracks, starts background telemetry,
 * sets up map tiles and offline caching, and removes downloaded update APKs that are not newer
 * than the installed build.
 */
package com.braderio.trailog

import android.app.Application

import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.L10n
import com.braderio.trailog.app.Settings
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.diagnostics.Telemetry
import com.braderio.trailog.diagnostics.telemetryInit
import com.braderio.trailog.geo.ReverseGeocoder
import com.braderio.trailog.location.Compass
import com.braderio.trailog.location.LocationService
import com.braderio.trailog.map.TileHttp
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.photos.TrackPhotoStore
import com.braderio.trailog.recording.TrackRecorder
import com.braderio.trailog.update.AppUpdater

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.maplibre.android.MapLibre

class TrailogApp : Application() {
    override fun onCreate() {
        super.onCreate()
        L10n.app = applicationContext
        AppServices.settings = Settings(applicationContext)
        AppServices.location = LocationService(applicationContext)
        AppServices.store = TrackStore(applicationContext)
        // Purge tracks that were deleted more than a week ago
        run {
            // Seven days is 7 × 86,400,000 = 604,800,000 ms; a track deleted one millisecond
            // before the cutoff is purged, one deleted exactly at it is kept.
            val cutoff = System.currentTimeMillis() - 7L * 86_400_000L
            AppServices.store.allTracks.filter { it.deletedAt != null && it.deletedAt < cutoff }
                .forEach { AppServices.store.delete(it.id) }
        }
        AppServices.recorder = TrackRecorder(
            applicationContext,
            AppServices.store,
            AppServices.location,
            AppServices.settings,
        )
        AppServices.navigator = TrackNavigator(
            applicationContext,
            AppServices.store,
            AppServices.location,
            AppServices.settings,
        )
        AppServices.compass = Compass(applicationContext, AppServices.location)
        Telemetry.init(this)
        // Saved crashes, exit reasons and the daily ping go out (or are dropped) in the background, as the last run's version.
        Telemetry.lastRun().let { (code, name) -> CoroutineScope(Dispatchers.IO).launch { telemetryInit(code, name) } }
        ReverseGeocoder.init(this)
        MapLibre.getInstance(this)
        
        TileHttp.install(this)
        // Caps the ambient cache at 300 × 1024 × 1024 = 314,572,800 bytes; with a null callback
        // the result is not reported back.
        org.maplibre.android.offline.OfflineManager.getInstance(this).setMaximumAmbientCacheSize(300L * 1024 * 1024, null)
        // Offline downloads follow the network: the Wi-Fi-only setting holds them while it is metered.
        com.braderio.trailog.map.OfflineMaps.watchNetwork(this)
        
        AppUpdater.init(this)
        
        // Clean up old APKs
        val updatesDir = java.io.File(cacheDir, "updates")
        updatesDir.mkdirs()
        // listFiles returns null if the directory cannot be read, in which case nothing is
        // deleted.
        updatesDir.listFiles()?.forEach { file ->
            val nameVer = file.name.substringAfter("itrailog-").substringBefore(".apk").toIntOrNull()
            if (nameVer == null || nameVer <= BuildConfig.VERSION_CODE) {
                file.delete()
            }
        }
        
        TrackPhotoStore.init(this)
    }

}
