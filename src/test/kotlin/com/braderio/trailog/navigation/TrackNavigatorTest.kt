/*
 * Drives the navigator along a straight test route and checks its state changes, remaining
 * distance and ascent, alert notifications and spoken messages. setUp wires the services through
 * Rig, stores a 21-point track running north and starts navigation, polling until loading ends.
 * Each test then feeds positions, either through Rig.fix via the location manager or straight into
 * navigator.update, and reads navigator.state and notification 2. The looper clock is advanced
 * before each position, so the off-route delays depend on the time passed with it.
 */
package com.braderio.trailog.navigation

import android.app.Notification
import android.app.NotificationManager
import android.location.Location
import android.speech.tts.TextToSpeech
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.navigation.TrackNavigator.State
import com.braderio.trailog.recording.Rig
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class TrackNavigatorTest {
    private val navigator get() = AppServices.navigator
    private val east = 1 / 75_920.0  // degrees of longitude per metre at 47° N

    @Before fun setUp() {
        Rig.wire()
        // A straight route of about 222 m due north, climbing 2 m between points.
        val track = AppServices.store.createTrack("Ridge", 0, null)
        // Twenty-one points 1e-4 degrees of latitude apart, about 11.1 m each, with altitudes from
        // 500 m to 540 m.
        AppServices.store.replacePoints(track.id, ArrayList((0..20).map {
            GeoPoint(47.0 + it * 1e-4, 8.0, 500.0 + 2 * it, it * 10_000L, 5.0, 3.0, 1.0, 0.0, 0)
        }))
        navigator.start(AppServices.store.track(track.id)!!, false)
        // The loop both runs the looper and sleeps, for at most 200 rounds, so loading finished by
        // posted work or another thread is picked up; the assert then fails if the state never
        // left LOADING.
        repeat(200) { if (navigator.state == State.LOADING) { Rig.idle(10); Thread.sleep(10) } }
        assertEquals(State.ON_ROUTE, navigator.state)
    }

    private fun alert(): String {
        // The alert's text is read from the title extra of notification 2; the !! makes the test
        // fail when the title is absent.
        val n = shadowOf(Rig.app.getSystemService(NotificationManager::class.java)).getNotification(2)
        return n.extras.getString(Notification.EXTRA_TITLE)!!
    }

    @Test fun navigateOffBackOnAndArrive() {
        AppServices.settings.navigationVoice.value = true
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // Robolectric's engine reports no init result by itself, so SUCCESS is delivered to the
        // listener by hand before any speech is expected.
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        // Two positions on the line; 0.00045 degrees is about 50 m north of the first point.
        Rig.fix(47.0002, 8.0); Rig.fix(47.00045, 8.0)
        assertEquals(State.ON_ROUTE, navigator.state)
        // Remaining is the route's 222.4 m less the 50 m already covered, within 0.5 m.
        assertEquals(222.4 - 50.0, navigator.remaining, 0.5)
        assertEquals(28.0, navigator.remainingAscent, 0.01)  // 510 m to 538 m in 4 m steps; the last 2 m stay under 3 m
        // The first of these fixes starts the excursion, about 100 m east of the line.
        repeat(4) { Rig.fix(47.0005 + it * 1e-4, 8.0 + 100 * east, ms = 2_000) }  // 6 s out
        assertEquals(State.ON_ROUTE, navigator.state)
        // This fifth fix comes 8 s after the first off-route one, which reaches the delay and
        // switches to OFF_ROUTE.
        Rig.fix(47.0009, 8.0 + 100 * east, ms = 2_000)
        assertEquals(State.OFF_ROUTE, navigator.state)
        assertEquals("Off route", alert())
        // A single fix back on the line is enough to return, with no delay as on leaving.
        Rig.fix(47.0012, 8.0)
        assertEquals(State.ON_ROUTE, navigator.state)
        assertEquals("Back on route", alert())
        // 47.0020 is the last point of the route, which counts as arrival.
        Rig.fix(47.0020, 8.0)
        assertEquals(State.ARRIVED, navigator.state)
        assertEquals("Arrived", alert())
        val spoken = shadowOf(tts).spokenTextList
        // The off-route message begins with a fixed phrase and goes on with text not checked here;
        // arrival adds the track name.
        assertEquals(3, spoken.size)
        assertTrue(spoken[0].startsWith("Off route. The route is "))
        assertEquals(listOf("Back on route", "Arrived. Ridge"), spoken.drop(1))
        navigator.stop()
        // Stopping navigation also cancels the alert notification.
        assertNull(shadowOf(Rig.app.getSystemService(NotificationManager::class.java)).getNotification(2))
    }

    @Test fun offRouteThresholds() {
        // Lets [after] ms pass on the looper, then feeds a position at latitude 47.001, [metres]
        // east of the route, straight to update.
        fun at(metres: Double, accuracy: Float = 5f, after: Long = 1_000) {
            Rig.idle(after)
            navigator.update(Location("gps").apply { latitude = 47.001; longitude = 8.0 + metres * east; this.accuracy = accuracy }, false)
        }
        // A 60 m offset held for 20 s would be off route at 5 m accuracy, as below, but stays on
        // route at 60 m accuracy.
        at(60.0, accuracy = 60f); at(60.0, accuracy = 60f, after = 20_000)  // the band widens to 90 m
        assertEquals(State.ON_ROUTE, navigator.state)
        // At 50 m with 5 m accuracy the position is outside the band, yet 7.9 s later it is still
        // tolerated.
        at(50.0); at(50.0, after = 7_900)
        assertEquals(State.ON_ROUTE, navigator.state)
        // 0.1 s more makes 8.0 s outside, which switches to OFF_ROUTE.
        at(50.0, after = 100)
        assertEquals(State.OFF_ROUTE, navigator.state)
        at(35.0)  // inside the band, but not inside three quarters of it
        assertEquals(State.OFF_ROUTE, navigator.state)
        // 25 m lies within three quarters of the band, so the return needs a tighter distance than
        // leaving, and a position near the edge does not flip back and forth.
        at(25.0)
        assertEquals(State.ON_ROUTE, navigator.state)
        at(50.0); at(50.0, after = 8_000)  // a second excursion within the minute raises no new alert
        assertEquals(State.OFF_ROUTE, navigator.state)
        // The last alert title is still the return one, so the repeated excursion raised no new
        // notification.
        assertEquals("Back on route", alert())
    }
}
