package com.braderio.trailog.ui

import android.app.NotificationChannel
import android.app.NotificationManager
import android.location.Location
import android.media.AudioAttributes
import android.speech.tts.TextToSpeech

import androidx.compose.runtime.MutableState

import com.braderio.trailog.app.L10n
import com.braderio.trailog.app.Settings
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.location.LocationService
import com.braderio.trailog.map.FollowMode
import com.braderio.trailog.map.MapController
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.displayName
import com.braderio.trailog.navigation.NavigationAlertsLambda0
import com.braderio.trailog.navigation.NavigationAlertsPrepareClosure3x1
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.navigation.TrackNavigatorStartClosure2
import com.braderio.trailog.recording.TrackRecorder
import com.itrailog.app.R

import kotlin.collections.AbstractMapLambda0

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Starts navigation along the track requested in [Settings.navigationVoice] and starts recording if idle. */
class MapScreenMapScreenClosure17x1x4x1(
    private val nav: Settings,
    private val store: TrackStore,
    private val navigator: TrackNavigator,
    private val recorder: TrackRecorder,
    private val controller: MapController,
    private val orphan: MutableState<Track?>,
    private val position: MutableState<Location?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val request = nav.navigationVoice.value ?: return
        val (trackId, reversed) = request
        // The request is cleared before any await, so a second run finds null and returns without
        // starting twice.
        nav.navigationVoice.value = null
        val track = store.track(trackId) ?: return
        // Start a new navigator session for the track
        val location = navigator.location
        navigator.stop()
        // Bumping the session lets work launched for an earlier session tell it is stale.
        val session = ++navigator.session
        navigator.state = TrackNavigator.State.LOADING
        val id = track.id
        navigator.trackId = id
        navigator.trackName = track.displayName
        navigator.reversed = reversed
        val movingTime = track.movingTime
        // Tracks with under a minute of moving time or no distance keep the old planned speed;
        // otherwise the speed is floored at 0.3, so 3000 m over 1200 s gives 2.5.
        if (movingTime > 60.0) {
            val distance = track.distance
            if (distance > 0.0) {
                navigator.plannedSpeed = maxOf(0.3, distance / movingTime)
            }
        }
        val waypoints = navigator.store.waypoints(id).map { it.displayName to it.coordinate }
        // Notification channel and speech engine for the spoken alerts
        val alerts = navigator.alerts
        val context = alerts.context
        val manager = context.getSystemService(NotificationManager::class.java)
        val channel = NotificationChannel("navigation", L10n.str(R.string.nav_channel_name), NotificationManager.IMPORTANCE_HIGH)
        channel.description = L10n.str(R.string.nav_channel_description)
        // Creating a channel that already exists leaves it in place, so doing this on every start
        // is harmless.
        manager.createNotificationChannel(channel)
        // The speech engine is built once and kept on the alerts for later sessions.
        if (alerts.tts == null) {
            val speech = TextToSpeech(context, NavigationAlertsLambda0(alerts))
            speech.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            speech.setOnUtteranceProgressListener(NavigationAlertsPrepareClosure3x1(alerts))
            alerts.tts = speech
        }
        val client = LocationService.Client.NAVIGATION
        // The power request goes in before applyPower so the new level is applied right away.
        location.powerRequests[client] = LocationService.Power.RECORDING
        location.applyPower()
        location.listeners[client] = AbstractMapLambda0(2, navigator)
        navigator.scope.launch(block = TrackNavigatorStartClosure2(session, navigator, track, reversed, waypoints))
        // Finish an orphaned track before starting a fresh recording.
        if (!recorder.isActive) {
            // An orphaned track is attached and finished first, so the new recording does not take
            // over its points.
            recorder.orphanedTrack()?.let { stale ->
                if (!recorder.isActive) recorder.attach(stale, adopt = true)
                recorder.finish()
            }
            // The orphan prompt is cleared once recording starts here.
            orphan.value = null
            recorder.start(null)
        }
        val startFix = position.value
        // Resetting to NONE first makes cycleFollow start from a known mode whatever the map was
        // doing.
        controller.setFollowMode(FollowMode.NONE)
        controller.cycleFollow(startFix)
    }
}
