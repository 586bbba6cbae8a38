/*
 * Draws a right-aligned column of three text buttons for one track: view on map, export, and
 * cancel. The first two get click handlers built from onDismiss, settings and the track, while
 * cancel just calls onDismiss.
 */
package com.braderio.trailog.ui

import android.location.Location
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.braderio.trailog.app.Settings
import com.braderio.trailog.model.Track
import com.braderio.trailog.util.UnitSystem
import com.itrailog.app.R

@Composable
private fun LibraryActionButtons(
    track: Track,
    title: String,
    subtitle: String,
    onDismiss: () -> Unit,
    settings: Settings?,
    location: Location?,
    unitSystem: UnitSystem,
    exportSheetTitle: String,
    exportSheetHint: String,
    exportSheetState: MutableState<SheetState?>,
) {
    Column(horizontalAlignment = Alignment.End) {
        // The handler is created while composing, from the same onDismiss, settings and track that
        // the export button uses.
        TextButton(onClick = TrackClickAction(onDismiss, settings, track)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Icons are looked up by name and given a null content description, so the label
                // text describes the button.
                Icon(IosIcon("map"), null)
                Spacer(Modifier.width(8.dp))
                Text(stringResource(R.string.action_view_on_map))
            }
        }
        TextButton(onClick = ExportSheetAction(onDismiss, settings, track)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(IosIcon("ios_share"), null)
                Spacer(Modifier.width(8.dp))
                Text(stringResource(R.string.action_export))
            }
        }
        // Cancel has no icon and only dismisses.
        TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_cancel)) }
    }
}
