/*
 * Draws the trim screen for one track: a header with cancel, title and an overflow menu holding
 * the delete action, a map showing the current range, and a range panel below it. The start and
 * end indices are shared mutable state. Map drags and the point dialog's handle buttons both edit
 * them, and each path keeps start strictly below end. Choosing delete opens a confirmation dialog.
 * Confirming runs the store trim on an IO coroutine, then calls onConfirm on the main thread
 * whatever the outcome. The same onConfirm also serves as the cancel action.
 */
package com.braderio.trailog.ui.library

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.MapSource
import com.braderio.trailog.model.Track
import com.braderio.trailog.util.UnitSystem
import com.itrailog.app.R
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.osmdroid.util.GeoPoint

/** Trim screen: header with menu, map with the trim range, range panel, point dialog and save confirmation. */
class TrimScreenContent(
    private val points: List<GeoPoint>?,
    private val pinState: MutableState<GeoPoint?>,
    private val zone: ZoneId,
    private val onConfirm: () -> Unit,
    private val locked: Boolean,
    private val menuExpanded: MutableState<Boolean>,
    private val busy: MutableState<Boolean>,
    private val store: TrackStore,
    private val track: Track,
    private val startIndex: MutableIntState,
    private val endIndex: MutableIntState,
    private val showConfirm: MutableState<Boolean>,
    private val mapSource: State<MapSource?>,
    private val selectedIndex: MutableState<Int?>,
    private val units: State<UnitSystem?>,
) {
    @Composable
    operator fun invoke() {
        // Status and navigation bar padding keep the header and panel clear of the system bars.
        Column(modifier = Modifier
            .fillMaxSize()
            .background(Tok.background)
            .statusBarsPadding()
            .navigationBarsPadding()) {
            Row(modifier = Modifier
                .fillMaxWidth()
                .height(52.dp).padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically) {
                // Cancel reuses onConfirm, so leaving without trimming and finishing a trim take
                // the same exit.
                TextButton(onClick = onConfirm) {
                    Text(stringResource(R.string.cancel),
                        color = Tok.textSecondary, fontSize = 16.sp)
                }
                Text(stringResource(R.string.trim_title),
                    modifier = Modifier.weight(1f),
                    color = Tok.textPrimary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center)
                Box(modifier = Modifier) {
                    // The menu cannot open while the screen is locked or a trim is running.
                    TextButton(onClick = { menuExpanded.value = true },
                        enabled = !locked && !busy.value) {
                        Text("\u22ef",
                            color = Tok.textPrimary,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.SemiBold)
                    }
                    DropdownMenu(expanded = menuExpanded.value,
                        onDismissRequest = { menuExpanded.value = false },
                        containerColor = Tok.surfaceRaised) {
                        // This item is disabled for temporary tracks and until points have loaded;
                        // a disabled item is drawn in the disabled colours.
                        DropdownMenuItem(text = {
                            Column {
                                Text(stringResource(R.string.trim_delete),
                                    color = Tok.danger,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.SemiBold)
                                Text(stringResource(R.string.trim_delete_hint),
                                    color = Tok.textSecondary,
                                    fontSize = 11.sp)
                            }
                        },
                            onClick = {
                                menuExpanded.value = false
                                points?.let { p ->
                                    // at least one point has to stay outside the removed range
                                    if (endIndex.intValue - startIndex.intValue + 1 < p.size) {
                                        // Example: with 100 points, range 10..99 removes 90 and
                                        // keeps 10, so the dialog opens; range 0..99 would remove
                                        // all 100, and nothing happens.
                                        showConfirm.value = true
                                    }
                                }
                            },
                            enabled = !track.isTemporary && points != null,
                            colors = MenuDefaults.itemColors(
                                textColor = Tok.danger,
                                leadingIconColor = Tok.danger,
                                trailingIconColor = Tok.danger,
                                disabledTextColor = Tok.textDisabled,
                                disabledLeadingIconColor = Tok.textDisabled,
                                disabledTrailingIconColor = Tok.textDisabled))
                    }
                }
            }
            // The map takes all height left between header and panel, and shows a centred spinner
            // while points are still null.
            Box(modifier = Modifier
                .weight(1f)
                .fillMaxWidth()) {
                // The second callback moves a handle as it is dragged; the last stores a tapped
                // point's index, which opens the point dialog below.
                points?.let { p ->
                    TrimMap(
                        p,
                        startIndex.intValue,
                        endIndex.intValue,
                        mapSource.value,
                        { which, idx ->
                            if (which == 0) {
                                // The start handle is clamped below end: idx 50 with end 40 gives
                                // start 39.
                                startIndex.intValue = minOf(idx, endIndex.intValue - 1)
                            } else {
                                // The end handle is clamped above start: idx 5 with start 12 gives
                                // end 13.
                                endIndex.intValue = maxOf(idx, startIndex.intValue + 1)
                            }
                        },
                        { selectedIndex.value = it })
                } ?: CircularProgressIndicator(modifier = Modifier.align(Alignment.Center).size(32.dp),
                    color = Tok.accent,
                    strokeWidth = 3.dp)
            }
            // A panel click stores that point in pinState, which the point dialog's GPSPanel also
            // receives.
            points?.let { p ->
                TrimPanel(p,
                    startIndex.intValue,
                    endIndex.intValue,
                    units.value,
                    { pinState.value = p[it] })
            }
        }
        // Tapping a point opens this dialog. Confirm moves the end handle to it and is enabled
        // only when the point lies after start; dismiss moves the start handle and is enabled only
        // when it lies before end. Each button clamps through TrimHandleStep and closes the
        // dialog.
        selectedIndex.value?.let { sel ->
            AlertDialog(onDismissRequest = { selectedIndex.value = null },
                confirmButton = { TrimHandleButton(sel, 0, selectedIndex, endIndex, startIndex)() },
                dismissButton = { TrimHandleButton(sel, 1, selectedIndex, startIndex, endIndex)() },
                title = { GPSPanel(sel, pinState, zone) },
                containerColor = Tok.surfaceRaised)
        }
        // This dialog appears only after the menu check has passed and points exist.
        if (showConfirm.value && points != null) {
            // Example: 120 points with range 20..49 removes 30 and keeps 90.
            val kept = points.size - (endIndex.intValue - startIndex.intValue + 1)
            // The handle indices are copied before launching, so later handle moves cannot change
            // what is trimmed. Setting busy disables both the menu and this button while the work
            // runs.
            AlertDialog(onDismissRequest = { showConfirm.value = false },
                confirmButton = {
                    TextButton(enabled = !busy.value, onClick = {
                        val start = startIndex.intValue
                        val end = endIndex.intValue
                        showConfirm.value = false
                        busy.value = true
                        val id = track.id
                        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
                            try {
                                // Runs on the IO dispatcher; an exception here is only logged and
                                // no message reaches the screen.
                                store.trimIfNotActive(id, start, end)
                            } catch (e: Exception) {
                                Log.e("TrimScreenContent", "Trim failed", e)
                            } finally {
                                // The finally block posts onConfirm to the main dispatcher, so the
                                // screen exits whether the trim succeeded or threw.
                                CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
                                    onConfirm()
                                }
                            }
                        }
                    }) { Text("Delete and save", color = Tok.accent, fontSize = 14.sp, fontWeight = FontWeight.SemiBold) }
                },
                dismissButton = {
                    TextButton(onClick = { showConfirm.value = false }) { Text(stringResource(R.string.cancel), color = Tok.accent, fontSize = 14.sp) }
                },
                title = { Text("Save trimmed recording?", color = Tok.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold) },
                text = { Text("$kept points will be kept. This can't be undone.", color = Tok.textPrimary, fontSize = 14.sp, lineHeight = 12.sp) },
                containerColor = Tok.surfaceRaised)
        }
    }
}
