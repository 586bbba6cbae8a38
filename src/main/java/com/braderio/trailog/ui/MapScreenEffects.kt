package com.braderio.trailog.ui

import android.location.Location

import androidx.compose.runtime.MutableState

import com.braderio.trailog.design.Tok
import com.braderio.trailog.geo.TrackDay
import com.braderio.trailog.map.DayMark
import com.braderio.trailog.map.FollowMode
import com.braderio.trailog.map.MapController

import kotlinx.coroutines.CoroutineScope

import kotlin.math.abs

/**
 * Three map effects sharing one class; [classId] selects which one runs and
 * what the two states hold.
 */
class MapScreenMapScreenClosure8x1(
    val controller: MapController,
    val position: MutableState<*>,
    val centredOnce: MutableState<*>,
    val classId: Int,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        when (classId) {
            // Here the states hold the last GPS fix and whether the first-fix follow has run.
            0 -> followPosition(position as MutableState<Location?>, centredOnce as MutableState<Boolean>)
            // Here the states hold the zoom anchor and the last published anchor.
            1 -> trackZoom(position as MutableState<Double?>, centredOnce as MutableState<Double>)
            else -> updateDayMarks(position as MutableState<List<TrackDay>>, centredOnce as MutableState<Long?>)
        }
    }

    /**
     * Side effects of the GPS position: paint the user dot, keep a following
     * camera on it, and on the first fix start following once per screen.
     */
    private fun followPosition(position: MutableState<Location?>, centredOnce: MutableState<Boolean>) {
        val value = position.value
        // Stored even when null, so the controller also learns that the fix was lost.
        controller.lastPosition = value
        value?.let { loc ->
            controller.showPosition(loc)
            if (controller.map != null && controller.followMode != FollowMode.NONE) {
                controller.move(loc, 600)
            }
        }
        // Needs a map as well as a fix, so a fix that arrives before the map is ready is handled
        // on a later run.
        if (!centredOnce.value && position.value != null && controller.map != null) {
            centredOnce.value = true
            val loc = position.value
            // Cycle on from NONE to start following the first fix.
            controller.followMode = FollowMode.NONE
            controller.cycleFollow(loc)
        }
    }

    /**
     * Records the camera zoom + 1 as the anchor; when it moved by at least
     * 0.01 from the previous anchor, also publishes it.
     */
    private fun trackZoom(position: MutableState<Double?>, centredOnce: MutableState<Double>) {
        val map = controller.map ?: return
        val z = map.cameraPosition?.zoom ?: return
        val anchor = z + 1
        val last = position.value
        position.value = anchor
        // Example: anchors 13.000 then 13.005 differ by 0.005, so nothing is published; 13.0 then
        // 14.0 publishes 14.0. The anchor is always stored, so small drifts accumulate against the
        // newest value, not the last published one.
        if (last == null || abs(last - anchor) < 0.01) return // first reading / pan / resting
        centredOnce.value = anchor
    }

    /**
     * Per-day start markers: every day after the first, or only the selected
     * day; reapplied when the marks or the track colour change.
     */
    private fun updateDayMarks(days: MutableState<List<TrackDay>>, selectedDay: MutableState<Long?>) {
        // drop(1) skips the first day, which needs no start marker; a null selected day keeps all
        // the rest.
        val marks = days.value.drop(1).filter { selectedDay.value == null || it.day == selectedDay.value }
            .map { DayMark(it.number, it.start) }
        val c = Tok.trackSaved
        // Reapplies only when the marks or colour changed, so unchanged marks are not redrawn on
        // every run.
        if (marks != controller.dayMarks || c != controller.dayMarkColor) {
            controller.dayMarks = marks
            controller.dayMarkColor = c
            controller.applyDayMarks()
        }
    }
}
