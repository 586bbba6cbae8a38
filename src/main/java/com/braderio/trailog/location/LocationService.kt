/*
 * Wraps the platform LocationManager and publishes the newest fix, permission state, satellite
 * list, last error and a rolling accuracy log as StateFlows. Clients ask for a Power level, and
 * applyPower picks the highest-ranked request. Only after start has run with fine-location
 * permission does it drop every registration and re-request providers with that level's interval
 * and distance filter. Fixes from both listeners pass through deliver, which updates the flows and
 * calls each registered listener. All updates and status callbacks are delivered on the main
 * looper.
 */
package com.braderio.trailog.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.GnssStatus
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

import androidx.core.content.ContextCompat

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LocationService(private val context: Context) {
    private val manager: LocationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Holds the newest delivered fix, or the newest last-known fix that applyPower loads while no
     * fix has arrived yet; null until one of these exists.
     */
    private val _latest = MutableStateFlow<Location?>(null)
    val latest: StateFlow<Location?> = _latest.asStateFlow()

    /**
     * Seeded at construction and refreshed only by start.
     */
    private val _authorized = MutableStateFlow(hasPermission())
    val authorized: StateFlow<Boolean> = _authorized.asStateFlow()

    private val _satellites = MutableStateFlow<List<SatelliteInfo>>(emptyList())
    val satellites: StateFlow<List<SatelliteInfo>> = _satellites.asStateFlow()

    private val _lastError = MutableStateFlow<String?>(null)
    val lastError: StateFlow<String?> = _lastError.asStateFlow()

    /**
     * The time comes from Location.time in ms; the accuracies are in metres, with vertical null
     * when the fix carries none.
     */
    data class FixSample(val time: Long, val horizontal: Float, val vertical: Float?)

    /** fix accuracy over the last 10 min */
    private val _fixLog = MutableStateFlow<List<FixSample>>(emptyList())
    val fixLog: StateFlow<List<FixSample>> = _fixLog.asStateFlow()

    /** Fix listeners by client; each gets the fix and whether it is accurate enough to use. */
    val listeners = mutableMapOf<Client, (Location, Boolean) -> Unit>()
    /**
     * Set by start; until then applyPower only updates the power flow and never touches the
     * LocationManager.
     */
    private var running = false
    /** device has GNSS hardware */
    val hasGNSS = context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)

    enum class Client { RECORDER, NAVIGATION }
    enum class Power { IDLE, RECORDING, LOW_POWER }

    /**
     * Holds at most one request per client; the effective level is the highest-ranked among them.
     */
    val powerRequests = mutableMapOf<Client, Power>()
    private val _power = MutableStateFlow(Power.IDLE)
    val power: StateFlow<Power> = _power.asStateFlow()

    fun setPower(p: Power, client: Client = Client.RECORDER) {
        powerRequests[client] = p
        applyPower()
    }

    fun applyPower() {
        // The rank is RECORDING over IDLE over LOW_POWER. For example, RECORDER at LOW_POWER with
        // NAVIGATION at RECORDING yields RECORDING, and an empty map falls back to IDLE.
        val desired = powerRequests.values.maxByOrNull {
            when (it) {
                Power.RECORDING -> 2
                Power.IDLE -> 1
                Power.LOW_POWER -> 0
            }
        } ?: Power.IDLE
        _power.value = desired
        if (!running || !hasPermission()) return

        // All three registrations are removed first, so a level switch does not leave the previous
        // level's provider registered.
        manager.removeUpdates(gpsListener)
        manager.removeUpdates(networkListener)
        manager.unregisterGnssStatusCallback(gnssCallback)
        val looper = Looper.getMainLooper()
        try {
            when (desired) {
                // Recording: maximize collected points.
                Power.RECORDING -> {
                    if (hasGNSS && manager.allProviders.contains(LocationManager.GPS_PROVIDER))
                        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 5f, gpsListener, looper)
                }
                // Idle: GNSS with a coarser distance filter, plus network updates.
                Power.IDLE -> {
                    if (hasGNSS && manager.allProviders.contains(LocationManager.GPS_PROVIDER))
                        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 10f, gpsListener, looper)
                    if (manager.allProviders.contains(LocationManager.NETWORK_PROVIDER))
                        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000L, 20f, networkListener, looper)
                }
                Power.LOW_POWER -> {
                    if (manager.allProviders.contains(LocationManager.NETWORK_PROVIDER))
                        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000L, 50f, networkListener, looper)
                }
            }
            // Satellite status is watched only at IDLE and RECORDING, since LOW_POWER requests no
            // GNSS provider.
            if (desired != Power.LOW_POWER) {
                manager.registerGnssStatusCallback(gnssCallback, Handler(looper))
            }
            _lastError.value = null
        } catch (e: Exception) {
            _lastError.value = e.localizedMessage
        }
        // Gives consumers a start position from cached fixes before the first live update arrives.
        if (_latest.value == null) loadLastKnown()
    }

    private val gpsListener = LocationListener { loc -> deliver(loc) }
    private val networkListener = LocationListener { loc ->
        // Network fixes are dropped while the latest GPS fix is less than 15 s old.
        val old = _latest.value
        // The gap is measured from the network fix's own time. With an old GPS fix at 100 000 ms,
        // a network fix at 110 000 ms is dropped (10 000 < 15 000), while one at 115 000 ms is
        // delivered.
        if (old == null || old.provider != LocationManager.GPS_PROVIDER ||
            loc.time - old.time >= 15_000L) deliver(loc)
    }

    private fun deliver(loc: Location) {
        _latest.value = loc
        if (loc.hasAccuracy()) {
            // Pruning happens only on fixes that have accuracy. For example, a fix at 900 000 ms
            // keeps samples with time ≥ 300 000.
            val cutoff = loc.time - 10 * 60 * 1000
            _fixLog.value = _fixLog.value.filter { it.time >= cutoff } +
                FixSample(loc.time, loc.accuracy, if (loc.hasVerticalAccuracy()) loc.verticalAccuracyMeters else null)
        }
        // Useful: an accuracy of 30 m or better, the bound of a FAIR signal (SignalQuality).
        val useful = loc.hasAccuracy() && loc.accuracy <= 30f
        for (cb in listeners.values.toList()) cb(loc, useful)
    }

    private val gnssCallback = object : GnssStatus.Callback() {
        override fun onSatelliteStatusChanged(status: GnssStatus) {
            // Rebuilds the whole list on each report, with one entry per satellite index.
            _satellites.value = (0 until status.satelliteCount).map { i ->
                SatelliteInfo(
                    status.getConstellationType(i),
                    status.getSvid(i),
                    status.getCn0DbHz(i),
                    status.usedInFix(i),
                    status.getElevationDegrees(i),
                    status.getAzimuthDegrees(i)
                )
            }
        }

        override fun onStopped() {
            // Empties the list when GNSS stops, so no stale satellites remain.
            _satellites.value = emptyList()
        }
    }

    /**
     * Without permission this returns with running unchanged, so it must be called again once
     * permission is granted.
     */
    fun start() {
        _authorized.value = hasPermission()
        if (!_authorized.value) return
        running = true
        applyPower()
    }

    /** Newest last-known fix of the enabled providers as a start position. */
    private fun loadLastKnown() {
        // Only enabled providers are queried; the result is null when neither has a cached
        // location.
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { manager.isProviderEnabled(it) }
        _latest.value = providers.mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
    }

    /**
     * Only fine-location permission counts; coarse permission alone gives false.
     */
    fun hasPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
    }
