package com.braderio.trailog.navigation

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.SystemClock
import android.speech.tts.TextToSpeech
import com.braderio.trailog.app.L10n
import com.braderio.trailog.app.Settings
import com.itrailog.app.R

/** Navigation alerts: a notification (id 2, channel "navigation") and, with voice guidance on, speech. */
class NavigationAlerts(val context: Context, private val settings: Settings) {
    /**
     * What happened, one kind per event; each kind gives its own notification title, notification
     * text and spoken line.
     */
    sealed class Event {
        /** [distance] to the route, which lies towards [direction] ([spokenDirection] in words). */
        class OffRoute(val distance: String, val direction: String, val spokenDirection: String) : Event()
        object BackOnRoute : Event()
        class Arrived(val name: String) : Event()
    }

    /** When the last off-route alert went out (elapsed realtime); 0 when none this session. */
    var lastOffRoute = 0L
    /** Speech engine, built when navigation starts; [ttsReady] once it has initialised. */
    var tts: TextToSpeech? = null
    var ttsReady = false

    private val audio = context.getSystemService(AudioManager::class.java)!!
    /**
     * Transient focus that may duck: other audio, such as music, is lowered while a line is spoken
     * rather than paused.
     */
    private val focus = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()
        ).build()

    fun post(event: Event) {
        val (title, text, spoken) = when (event) {
            is Event.OffRoute -> {
                val now = SystemClock.elapsedRealtime()
                // One off-route alert a minute at most.
                if (lastOffRoute != 0L && now - lastOffRoute < 60_000L) return
                // Only an alert that goes out restarts the minute; a suppressed one returns above
                // and leaves the time unchanged.
                lastOffRoute = now
                Triple(
                    L10n.str(R.string.nav_off_route),
                    L10n.str(R.string.nav_off_route_detail, event.distance, event.direction),
                    L10n.str(R.string.nav_off_route_speech, event.distance, event.spokenDirection),
                )
            }
            // Back on route has no notification text; its title is also what is spoken.
            Event.BackOnRoute -> L10n.str(R.string.nav_back_on_route).let { Triple(it, null, it) }
            is Event.Arrived -> L10n.str(R.string.nav_arrived).let { Triple(it, event.name, "$it. ${event.name}") }
        }
        val notification = Notification.Builder(context, "navigation")
            .setSmallIcon(android.R.drawable.ic_dialog_map)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .build()
        // Every event posts under the same id, so a new alert replaces the one shown rather than
        // stacking.
        context.getSystemService(NotificationManager::class.java)!!.notify(2, notification)
        val speech = tts
        // Speech needs the setting on, an engine, and a successful init; otherwise only the
        // notification goes out.
        if (settings.navigationVoice.value && speech != null && ttsReady) {
            audio.requestAudioFocus(focus)
            // QUEUE_FLUSH drops anything still queued, so the newest alert is heard at once. The
            // focus taken above is given back by the utterance listener.
            speech.speak(spoken, TextToSpeech.QUEUE_FLUSH, null, "nav")
        }
    }

    /** Gives the audio focus back once an utterance is over. */
    fun releaseFocus() {
        audio.abandonAudioFocusRequest(focus)
    }
}
