package com.braderio.trailog.navigation

import android.speech.tts.TextToSpeech
import com.braderio.trailog.app.L10n

/** Init listener of the alerts' speech engine: speaks in the app's language once ready. */
class NavigationAlertsLambda0(private val alerts: NavigationAlerts) : TextToSpeech.OnInitListener {
    override fun onInit(status: Int) {
        // After a failed init ttsReady stays false, so alerts keep to the notification alone.
        if (status != TextToSpeech.SUCCESS) return
        alerts.tts?.language = L10n.getContext().resources.configuration.locales[0]
        alerts.ttsReady = true
    }
}
