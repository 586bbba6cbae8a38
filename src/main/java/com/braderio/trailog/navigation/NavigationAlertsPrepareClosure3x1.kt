package com.braderio.trailog.navigation

import android.speech.tts.UtteranceProgressListener

/** Utterance listener of the alerts' speech engine: the audio focus is held only while speaking. */
class NavigationAlertsPrepareClosure3x1(private val alerts: NavigationAlerts) : UtteranceProgressListener() {
    override fun onStart(utteranceId: String?) {}
    /**
     * Both a finished utterance and a failed one give the focus back, so ducked audio always
     * returns.
     */
    override fun onDone(utteranceId: String?) = alerts.releaseFocus()
    @Deprecated("Deprecated in Java")
    override fun onError(utteranceId: String?) = alerts.releaseFocus()
}
