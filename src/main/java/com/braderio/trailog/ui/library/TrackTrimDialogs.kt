package com.braderio.trailog.ui.library

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderio.trailog.design.Tok
import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.util.UnitSystem
import com.braderio.trailog.util.altitude
import com.braderio.trailog.util.timeLabel
import java.time.ZoneId

/** [text] centred in place of content that is not there, e.g. a track without a route. */
@Composable
fun ListMessage(text: String) {
    // Fills the space it is given, so the message sits in the middle of the whole area, 32 dp from
    // its edges.
    Box(Modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.Center) {
        Text(text, color = Tok.textSecondary, fontSize = 15.sp, textAlign = TextAlign.Center)
    }
}

/**
 * Asks before an action, with an optional [message]: [confirmLabel] runs [onConfirm] (in the danger colour when [destructive]).
 * A second button runs [onAlternate]: it is labelled [alternateLabel], or [dismissLabel] when there
 * is no alternate label; without an alternate action, [dismissLabel] dismisses. Without either
 * label there is no second button; tapping outside runs [onDismiss].
 */
@Composable
fun ConfirmDialog(
    title: String,
    message: String?,
    confirmLabel: String,
    dismissLabel: String? = null,
    alternateLabel: String? = null,
    destructive: Boolean = false,
    onConfirm: () -> Unit,
    onAlternate: (() -> Unit)? = null,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(confirmLabel, color = if (destructive) Tok.danger else Tok.accent, fontWeight = FontWeight.SemiBold)
            }
        },
        dismissButton = {
            Row {
                if (alternateLabel != null) {
                    // With its own label, the second button runs [onAlternate]. When there is no
                    // alternate action it falls back to [onDismiss].
                    TextButton(onClick = onAlternate ?: onDismiss) { Text(alternateLabel, color = Tok.accent) }
                }
                if (dismissLabel != null) {
                    // The dismiss label takes over [onAlternate] only when that action has no
                    // label of its own. With both labels set there are two buttons, and this one
                    // just dismisses.
                    val onClick = if (alternateLabel == null && onAlternate != null) onAlternate else onDismiss
                    TextButton(onClick = onClick) { Text(dismissLabel, color = Tok.accent) }
                }
            }
        },
        title = { Text(title, color = Tok.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold) },
        text = message?.let { { Text(it, color = Tok.textPrimary, fontSize = 14.sp) } },
        containerColor = Tok.surfaceRaised,
    )
}

/**
 * The point tapped on the trim map, [polylineIndex] of [points]: its time in [zone] and its height
 * in [unit] when known, with buttons that move the [end] or [start] handle to it ([TrimHandleButton],
 * each enabled only when the move keeps the start before the end; a move clears [selected]).
 */
@Composable
fun PointInfoSheet(
    points: List<GeoPoint>,
    polylineIndex: Int,
    zone: ZoneId,
    selected: MutableState<Int?>,
    start: MutableIntState,
    end: MutableIntState,
    unit: UnitSystem,
    onDismiss: () -> Unit,
) {
    // An index outside [points] draws no dialog at all.
    val point = points.getOrNull(polylineIndex) ?: return
    // The two buttons get the handle states in opposite order: confirm passes end first, and
    // dismiss passes start first.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TrimHandleButton(polylineIndex, 0, selected, end, start)() },
        dismissButton = { TrimHandleButton(polylineIndex, 1, selected, start, end)() },
        title = { Text(timeLabel(point.time, zone), color = Tok.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold) },
        text = if (point.verticalAccuracy >= 0) {
            {
                val height = altitude(point.altitude, unit)
                Text(height.value + " " + height.unit, color = Tok.textSecondary, fontSize = 14.sp)
            }
        } else {
            // A negative vertical accuracy marks the altitude as unknown, so the dialog shows only
            // the time, with no body.
            null
        },
        containerColor = Tok.surfaceRaised,
    )
}
