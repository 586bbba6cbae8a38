package com.braderio.trailog.ui

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.design.SheetHandle
import com.braderio.trailog.design.Tok
import com.braderio.trailog.design.panelColor
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.recording.TrackRecorder
import com.braderio.trailog.util.Measure
import com.braderio.trailog.util.distance
import com.braderio.trailog.util.speed
import com.braderio.trailog.util.tripDuration
import com.itrailog.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** The recorder's state as a dot in its [stateColor]. */
@Composable
fun StateDot(state: TrackRecorder.State, large: Boolean) {
    // The large dot heads the taller detents' title row, the small one the mini row.
    Box(Modifier.size(if (large) 14.dp else 10.dp).background(stateColor(state), CircleShape))
}

/** A small label above its value. */
@Composable
internal fun RecordStat(label: String, modifier: Modifier = Modifier, value: @Composable () -> Unit) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(label, color = Tok.textSecondary, fontSize = 12.sp, maxLines = 1)
        value()
    }
}

/**
 * The recording sheet, standing at one of the [RecordDetent] heights (no detent reads as the
 * mini one); on wide screens a floating panel. The mini detent shows the state, moving time and
 * distance with a stop button that opens the sheet; the taller detents add the stats,
 * pause/resume and the slide-to-stop control, whose end calls [onStop]. While navigating, the
 * mini detent shows [NavMini] instead, the taller ones [NavHeader] as their header and
 * [NavSection] (off the route by [offRoute] metres, when it is) below the stats, and [onCancel]
 * stops the navigation alone. Dragging the sheet moves it one detent up or down;
 * [onHeightChange] gets the height it stands at.
 */
@Composable
fun RecordPanel(
    detent: RecordDetent?,
    onDetentStateChange: (RecordDetent?) -> Unit,
    maxHeight: Dp,
    bottomInset: Dp,
    wide: Boolean,
    onHeightChange: (Dp) -> Unit,
    onStop: () -> Unit,
    onCancel: () -> Unit,
    offRoute: Double?,
) {
    val recorder = AppServices.recorder
    val state by recorder.state.collectAsState()
    val track by recorder.track.collectAsState()
    val runningSince by recorder.runningSince.collectAsState()
    val units by AppServices.settings.units.flow.collectAsState()
    val navigator = AppServices.navigator
    // Any navigator state other than IDLE counts as navigating, and switches the mini row and the
    // header to the navigation views.
    val navigating = navigator.state != TrackNavigator.State.IDLE
    // The moving time ticks once a second while a stretch is open.
    val now by produceState(System.currentTimeMillis(), runningSince) {
        // Read at once on each restart, so a stretch that just opened or closed shows the current
        // time rather than the last tick.
        value = System.currentTimeMillis()
        // The loop ends when the stretch closes, leaving now at its last reading; the producer
        // restarts whenever runningSince changes.
        while (runningSince != null) {
            delay(1_000)
            value = System.currentTimeMillis()
        }
    }
    // A null detent is drawn, sized and dragged from as the mini one.
    val shown = detent ?: RecordDetent.MINI
    val target = shown.height(maxHeight.value, wide).dp + bottomInset
    // Keyed on the target, so the caller hears each resting height once, not every animation
    // frame.
    LaunchedEffect(target) { onHeightChange(target) }
    val height by animateDpAsState(target, label = "recordPanelHeight")

    // A drag of more than 40 dp moves one detent; the mini detent is the lowest while recording.
    val threshold = with(LocalDensity.current) { 40.dp.toPx() }
    // Adds up the drag's pixel deltas, with upward drags negative. It is reset when the drag
    // stops, so each drag counts from zero.
    val dragged = remember { mutableFloatStateOf(0f) }
    val dragState = rememberDraggableState { dragged.floatValue += it }
    // Only the total at release counts, so one drag, however long, moves at most one detent. At
    // 2.75 px per dp the threshold is 110 px.
    val onDragStopped: suspend CoroutineScope.(Float) -> Unit = {
        val steps = RecordDetent.entries
        val next = when {
            // Moving up takes the next entry, so RecordDetent must declare its entries from lowest
            // to tallest; at the tallest getOrNull gives null and the sheet stays.
            dragged.floatValue < -threshold -> steps.getOrNull(shown.ordinal + 1)
            // Down from the lowest entry gives null, so the sheet stays put.
            dragged.floatValue > threshold -> steps.getOrNull(shown.ordinal - 1)
            else -> null
        }
        dragged.floatValue = 0f
        if (next != null) onDetentStateChange(next)
    }
    // Only the floating panel rounds all four corners; the bottom sheet rounds its top ones.
    val shape = if (wide) RoundedCornerShape(26.dp) else RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp)
    val movingTime = Measure(tripDuration(recorder.elapsed(now)), "")
    // Before a track exists the distance reads as zero.
    val distance = distance(track?.distance ?: 0.0, units)
    Column(
        Modifier.then(if (wide) Modifier.width(360.dp) else Modifier.fillMaxWidth())
            .height(height)
            .clip(shape)
            .background(panelColor(if (shown == RecordDetent.MINI) 0f else 1f), shape)
            .border(0.5.dp, Tok.textPrimary.copy(alpha = 0.12f), shape)
            .draggable(dragState, Orientation.Vertical, onDragStopped = onDragStopped)
            .padding(bottom = bottomInset),
    ) {
        if (shown == RecordDetent.MINI) {
            // Tapping the row opens the sheet, as the stop button does.
            Row(
                Modifier.fillMaxWidth().height(RecordDetent.MINI.height(0f, wide).dp)
                    .clickable { onDetentStateChange(RecordDetent.HALF) }
                    .padding(start = 20.dp, end = 9.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                if (navigating) {
                    NavMini(navigator.targetBearing, units, state)
                } else {
                    StateDot(state, false)
                    Box(Modifier.weight(1f)) { MeasureText(movingTime, 22f) }
                    Box(Modifier.weight(1f)) { MeasureText(distance, 22f, Tok.accent) }
                }
                SlideToStop(false, onStop, { onDetentStateChange(RecordDetent.HALF) }, Modifier.size(46.dp))
            }
        } else {
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { SheetHandle() }
            Column(Modifier.padding(horizontal = 20.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                if (navigating) NavHeader(state) else Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    StateDot(state, true)
                    Text(track?.name ?: "", color = Tok.textPrimary, fontSize = 17.sp, maxLines = 1, modifier = Modifier.weight(1f))
                }
                // The controls come first, so a short sheet still has them in reach.
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    // An automatic pause offers resume too, just as a manual one.
                    val paused = state == TrackRecorder.State.PAUSED || state == TrackRecorder.State.AUTO_PAUSED
                    RoundControl(
                        if (paused) "play_arrow" else "pause",
                        stringResource(if (paused) R.string.record_continue else R.string.record_pause),
                        Tok.surfaceRaised, Tok.textPrimary,
                    ) { PanelControlsLambda6(paused, recorder::resume, recorder::pause)() }
                    // The third argument is a no-op here; in the mini row it opens the sheet at
                    // HALF.
                    SlideToStop(true, onStop, {}, Modifier.weight(1f))
                }
                if (navigating) {
                    // Shown only while navigating; onCancel ends the navigation alone.
                    PanelCapsuleButton(stringResource(R.string.finish_nav_only), onCancel)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    RecordStat(stringResource(R.string.stat_distance), Modifier.weight(1f)) { MeasureText(distance, 30f, Tok.accent) }
                    RecordStat(stringResource(R.string.stat_moving_time), Modifier.weight(1f)) { MeasureText(movingTime, 30f) }
                    // With no track the average speed reads zero.
                    RecordStat(stringResource(R.string.stat_avg_speed), Modifier.weight(1f)) { MeasureText(speed(track?.averageSpeed ?: 0.0, units), 30f) }
                }
                if (navigating) NavSection(offRoute, units)
            }
        }
    }
}
