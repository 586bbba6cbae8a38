/*
 * Exercises the recorder over the services Rig wires: start, pause, resume and finish, auto-pause
 * while standing still, segment breaks, taking up an interrupted track, and the power each client
 * asks of the location service. Fixes come through Rig.fix, so their timestamps follow the looper
 * clock, and expected distances are recomputed from the same Location objects with distanceTo. The
 * Config setting has Robolectric instrument the recording package's own classes as well.
 */
package com.braderio.trailog.recording

import android.location.Location
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.location.LocationService
import com.braderio.trailog.recording.TrackRecorder.State
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.braderio.trailog.recording"])
class TrackRecorderTest {
    private val recorder get() = AppServices.recorder

    @Before fun setUp() = Rig.wire()

    /**
     * Sums straight-line distances between consecutive fixes; the sum is zero for fewer than two.
     */
    private fun length(fixes: List<Location>) = fixes.zipWithNext { a, b -> a.distanceTo(b).toDouble() }.sum()

    @Test fun recordPauseResumeFinish() {
        recorder.start("Walk")
        // The recorder's start sent an intent for RecordingService; the service is built from that
        // intent and given a start command, so its foreground notification can be checked.
        val service = Robolectric.buildService(RecordingService::class.java, shadowOf(Rig.app).nextStartedService)
            .create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        // Twelve fixes climbing 4 m each, 500 m to 544 m, for an ascent of 44 m; after the pause
        // twelve more fall back from 544 m to 500 m.
        val first = (0 until 12).map { Rig.fix(47.0 + it * 1e-4, 8.0, 500.0 + 4 * it) }
        recorder.pause()
        // The 30 s spent paused must add nothing to moving time.
        Rig.idle(30_000)
        recorder.resume()
        val second = (12 until 24).map { Rig.fix(47.0 + it * 1e-4, 8.0005, 544.0 - 4 * (it - 12)) }
        val track = recorder.finish()!!
        // Runs the work posted by finish, so the service's stop is seen.
        Rig.idle(0)
        assertEquals(State.IDLE, recorder.state.value)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(track.isFinished)
        assertEquals(second.last().time, track.endDate)
        val points = AppServices.store.points(track.id)
        assertEquals(24, track.pointCount)
        // The resume starts segment 1.
        assertEquals(List(12) { 0 } + List(12) { 1 }, points.map { it.segment })
        assertEquals(length(first) + length(second), track.distance, 0.01)
        // Each stretch runs from start or resume to its last fix, 12 s each at one fix a second;
        // the pause is left out.
        assertEquals(24.0, track.movingTime, 0.01)
        assertEquals(44.0, track.ascent, 0.01)
        assertEquals(44.0, track.descent, 0.01)
        assertEquals(500.0, track.minAltitude!!, 0.0)
        assertEquals(544.0, track.maxAltitude!!, 0.0)
    }

    @Test fun autoPausesAfterAMinuteWithoutMovement() {
        recorder.start()
        Rig.fix(47.0, 8.0); Rig.fix(47.0001, 8.0)  // last movement 2 s after the start
        // 59 s after the last movement is still short of a minute; 2 s more passes it.
        Rig.idle(59_000)
        assertEquals(State.RECORDING, recorder.state.value)
        Rig.idle(2_000)
        assertEquals(State.AUTO_PAUSED, recorder.state.value)
        assertEquals(2.0, recorder.track.value!!.movingTime, 0.01)  // the stretch ends at the last movement
        Rig.fix(47.0002, 8.0)  // moving again: resumes by itself, and can auto-pause again
        assertEquals(State.RECORDING, recorder.state.value)
        // A time 120 s ahead makes the still check decide at once instead of waiting for the
        // looper.
        recorder.pauseIfStill(System.currentTimeMillis() + 120_000)
        assertEquals(State.AUTO_PAUSED, recorder.state.value)
        recorder.resume()  // by hand: held until the next track
        recorder.pauseIfStill(System.currentTimeMillis() + 120_000)
        assertEquals(State.RECORDING, recorder.state.value)
    }

    @Test fun aHandPauseAndResumeKeepsTheStillCheckRunning() {
        recorder.start()
        recorder.pause()
        Rig.idle(4_000)  // the still check comes round while paused
        recorder.resume()
        // With no fixes at all, 65 s have passed since start, and the check that ran during the
        // pause still brings the auto-pause.
        Rig.idle(61_000)
        assertEquals(State.AUTO_PAUSED, recorder.state.value)
    }

    @Test fun noAutoPauseWhenTheSettingIsOff() {
        AppServices.settings.autoPause.value = false
        recorder.start()
        recorder.pauseIfStill(System.currentTimeMillis() + 120_000)
        assertEquals(State.RECORDING, recorder.state.value)
    }

    @Test fun aResumeBreaksTheSegmentAndTheJumpIsNoDistance() {
        recorder.start()
        val a = listOf(Rig.fix(47.0, 8.0), Rig.fix(47.0001, 8.0))
        recorder.pause(); recorder.resume()
        val b = listOf(Rig.fix(47.01, 8.0), Rig.fix(47.0101, 8.0))
        // The single pause and resume left one gap entry, 1.
        assertEquals(setOf(1), recorder.line.gapSet)
        // The jump from 47.0001 to 47.01, about 1.1 km, lies across the break and is not counted.
        assertEquals(length(a) + length(b), recorder.track.value!!.distance, 0.01)
        // Standing still: speed below the floor and within 15 m of the anchor adds nothing.
        Rig.fix(47.01015, 8.0, speed = 0.1f)
        assertEquals(length(a) + length(b), recorder.track.value!!.distance, 0.01)
        val id = recorder.track.value!!.id
        // save stores the track so far without finishing it, which lets the second recorder find
        // it as orphaned.
        recorder.save()
        // An interrupted track taken up again goes on in a later segment.
        val again = TrackRecorder(Rig.app, AppServices.store, AppServices.location, AppServices.settings)
        again.attach(again.orphanedTrack()!!, true)
        again.resume()
        Rig.fix(47.0103, 8.0)
        again.save()
        // Segments 0 and 1 as recorded, the standing-still fix in 1 as well, and the point taken
        // after recovery in segment 3.
        assertEquals(listOf(0, 0, 1, 1, 1, 3), AppServices.store.points(id).map { it.segment })
    }

    @Test fun powerRequestsPerClient() {
        val location = AppServices.location
        val navigator = AppServices.navigator
        recorder.start()
        navigator.start(AppServices.store.createTrack("Route", 0, null), false)
        // Each client holds its own request and the location service runs at the highest one held:
        // pausing the recorder leaves full power while the navigator runs, stopping navigation
        // drops to the recorder's low power, and finishing removes the last request.
        recorder.pause()  // the recorder asks for low power, navigation still for full power
        assertEquals(LocationService.Power.RECORDING, location.power.value)
        navigator.stop()
        assertEquals(LocationService.Power.LOW_POWER, location.power.value)
        recorder.finish()
        assertEquals(LocationService.Power.IDLE, location.power.value)
        assertTrue(location.powerRequests.isEmpty())
    }
}
