package com.braderio.trailog.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Rect
import android.view.View

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindowProvider

import com.braderio.trailog.design.Dimens
import com.braderio.trailog.design.Tok
import com.braderio.trailog.diagnostics.DeviceReport
import com.itrailog.app.R

import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

// ===============================================
// DeviceReportSheet — Diagnostics. Shows the collected device/app facts and
// sends them, with the user's note and the settings screenshot, to the report
// endpoint. Opt-in only — nothing is sent until the user taps Send, and the
// preview shows exactly the facts that go.
//
// Alongside the facts it renders a small set of NAMED design-token samples
// (accent/textSecondary/signalFair/textPrimary), reads their RENDERED pixels
// via DeviceReport.capture, and embeds both the token name and the rendered
// RGB in the shared text. No user content ever enters.
// ===============================================
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeviceReportSheet(settingsShot: String?, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Window-space bounds of each rendered token sample, keyed by token name.
    val regionRects = remember { mutableStateMapOf<String, Rect>() }
    // Starts empty; Share is only reachable after gathering has filled it, so an empty report is
    // never offered.
    var shareText by remember { mutableStateOf("") }
    var showPreview by remember { mutableStateOf(false) }

    // Slots for one-shot event callbacks, filled in inside the sheet content.
    val shareReportSlot = remember { mutableStateOf<(() -> Unit)?>(null) }
    val gatherReportSlot = remember { mutableStateOf<(() -> Unit)?>(null) }
    // The note sent with the report, and how the last send went: the id the server gave it, or
    // the error.
    val note = remember { mutableStateOf("") }
    val lastResult = remember { mutableStateOf<String?>(null) }
    val lastError = remember { mutableStateOf<String?>(null) }
    val sending = remember { mutableStateOf(false) }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = Tok.background,
        contentColor = Tok.textPrimary
    ) {
        val view = LocalView.current

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Dimens.cardPad, vertical = Dimens.screenGutter)
                .verticalScroll(rememberScrollState())
        ) {
            Text(stringResource(R.string.settings_report_device), style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(Dimens.labelGap))
            Text(
                stringResource(R.string.settings_report_footer),
                style = MaterialTheme.typography.bodySmall,
                color = Tok.textSecondary
            )
            Spacer(Modifier.height(Dimens.sectionGap))

            // Token samples whose rendered pixels are read back by probes()
            Row(horizontalArrangement = Arrangement.spacedBy(Dimens.labelGap)) {
                // Sample order fixes both the on-screen order and the row order in the report.
                for ((name, color) in samples) {
                    Box(
                        Modifier
                            .size(24.dp)
                            .background(color)
                            .onGloballyPositioned { coords ->
                                val bounds = coords.boundsInWindow()
                                // Bounds are truncated to whole pixels; the rect is stored per
                                // name and overwritten on every layout pass, so the latest
                                // position wins.
                                regionRects[name] = Rect(
                                    bounds.left.toInt(),
                                    bounds.top.toInt(),
                                    bounds.right.toInt(),
                                    bounds.bottom.toInt()
                                )
                            }
                    )
                }
            }
            Spacer(Modifier.height(Dimens.sectionGap))

            // Gathering happens once per sheet showing; after the preview is on, only Share is
            // offered and the text is not rebuilt.
            if (!showPreview) {
                // Gathered once the sheet is shown, after the samples above are laid out.
                LaunchedEffect(Unit) { gatherReportSlot.value?.invoke() }
                CircularProgressIndicator(color = Tok.accent)
            } else {
                Text(
                    shareText,
                    style = MaterialTheme.typography.bodySmall,
                    fontFamily = FontFamily.Monospace,
                    color = Tok.textSecondary,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Tok.card)
                        .padding(Dimens.labelGap)
                )
                Spacer(Modifier.height(Dimens.itemGap))
                BasicTextField(
                    note.value, { note.value = it },
                    Modifier.fillMaxWidth().background(Tok.card).padding(Dimens.labelGap),
                    textStyle = TextStyle(Tok.textPrimary, 15.sp), cursorBrush = SolidColor(Tok.accent),
                    decorationBox = { field ->
                        if (note.value.isEmpty()) Text(stringResource(R.string.report_note_placeholder), color = Tok.textDisabled, fontSize = 15.sp)
                        field()
                    },
                )
                lastError.value?.let { Text(it, color = Tok.danger, fontSize = 14.sp) }
                Spacer(Modifier.height(Dimens.itemGap))
                Button(
                    onClick = { shareReportSlot.value?.invoke() },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Tok.accent,
                        contentColor = Tok.onAccent
                    ),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The label and colours of the send button: the id once the report is sent,
                    // "sending" while it goes.
                    val id = lastResult.value
                    Text(when {
                        id != null -> stringResource(R.string.report_copy_id, id)
                        sending.value -> stringResource(R.string.report_sending)
                        else -> stringResource(R.string.action_send)
                    })
                }
            }

            Spacer(Modifier.height(Dimens.sectionGap))
        }

        // The slots are reassigned on each recomposition so the lambdas read the current
        // shareText, context and view rather than values from the first composition.
        shareReportSlot.value = {
            // Once sent, the button copies the report's id; otherwise it sends the report (not twice at once).
            val id = lastResult.value
            if (id != null) {
                context.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("id", id))
            } else if (!sending.value) {
                sending.value = true
                lastError.value = null
                scope.launch { sendDeviceReport(context, view, regionRects, settingsShot, note, lastResult, lastError, sending) }
            }
        }
        gatherReportSlot.value = {
            scope.launch {
                // Runs in the composition's coroutine scope; probes suspends on capture, and the
                // preview switches on only after the text is built.
                val probeRows = probes(view, regionRects)
                shareText = DeviceReport.buildText(context, probes = probeRows)
                showPreview = true
            }
        }
    }
}

// Probe set — NAMED design tokens whose rendered pixels get read on-device.
val samples: List<Pair<String, Color>> = listOf(
    "accent" to Tok.accent,
    "textSecondary" to Tok.textSecondary,
    "signalFair" to Tok.signalFair,
    "textPrimary" to Tok.textPrimary,
)

// Captures each probe region from the hosting dialog window and returns one
// row per token: its name, the expected RGB and the rendered RGB. Rendered is
// JSON null where no capture is possible (no dialog window or no region).
internal suspend fun probes(view: View, regionRects: Map<String, Rect>): JSONArray {
    // Walks up the view parents to the first DialogWindowProvider, since the sheet's content
    // renders in its own dialog window and the capture must come from that window, not the
    // activity's.
    val window = generateSequence(view) { (it.parent as? View) }
        .firstNotNullOfOrNull { it as? DialogWindowProvider }?.window
    val arr = JSONArray()
    // Iterates the samples list, not regionRects, so tokens missing from the map still appear with
    // a null rendered value.
    for ((name, value) in samples) {
        val rect = regionRects[name]
        // Rendered stays null when the window was not found or a sample has not been laid out yet,
        // so each token still yields a row.
        val bitmap = if (window == null || rect == null) null
        else DeviceReport.capture(window, rect)

        val row = JSONObject()
        row.put("name", name)
        row.put(
            "expected",
            String.format(
                "#%06X",
                (0xFFFFFF and value.toArgb())
            ),
        )
        row.put(
            "rendered",
            if (bitmap == null) JSONObject.NULL
            else {
                // Max-contrast pixel: background/outline pixels of scaled
                // text/icons can coincide despite the fill differing — the
                // single max-distance pixel betrays any differing fill.
                val ref = bitmap.getPixel(0, 0)
                var best = ref
                var bestDist = -1
                // Outer index runs over rows (y) and inner over columns (x), covering every pixel
                // once.
                for (y in 0 until bitmap.height) for (x in 0 until bitmap.width) {
                    val c = bitmap.getPixel(x, y)
                    val d0 =
                        ((c shr 16) and 0xFF) - ((ref shr 16) and 0xFF)
                    val d1 =
                        ((c shr 8) and 0xFF) - ((ref shr 8) and 0xFF)
                    val d2 =
                        (c and 0xFF) - (ref and 0xFF)
                    // Squared RGB distance, alpha ignored; the largest possible value is 3 × 255²
                    // = 195075, well within Int.
                    val dist = d0 * d0 + d1 * d1 + d2 * d2
                    // Strict greater-than keeps the first pixel at any tied distance; bestDist
                    // starts at -1 so even a region of one uniform colour (all distances 0) still
                    // sets best.
                    if (dist > bestDist) {
                        bestDist = dist
                        best = c
                    }
                }
                String.format(
                    "#%06X",
                    (0xFFFFFF and best)
                )
            },
        )
        // Row fields are name, expected and rendered, each expected and rendered as an uppercase
        // "#RRGGBB" string.
        arr.put(row)
    }
    return arr
}
