/*
 * Shows a modal bottom sheet for sending feedback: a type, a message, an optional contact and any
 * number of screenshots. The draft is read once from Feedback, written back each time a field
 * changes, and deleted after a successful send. Screenshots chosen in the system picker load in a
 * coroutine into the top-level pendingShots list, which the thumbnail row renders. The send button
 * works only when the message is not blank, no send is running and no screenshot is still loading.
 * A SENT result clears the draft and the screenshots and closes the sheet; any other result shows
 * an error and keeps the input.
 */
package com.braderio.trailog.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderio.trailog.design.MSIcon
import com.braderio.trailog.design.Tok
import com.braderio.trailog.diagnostics.Feedback
import com.itrailog.app.R
import kotlinx.coroutines.launch

/** Zrzuty ekranu czekające na wysłanie; żyją poza arkuszem, więc przetrwają jego zamknięcie. */
val pendingShots = mutableStateListOf<Shot>()

/**
 * Shared by the thumbnails and the add tile so they line up in the same row.
 */
val ShotSize = 76.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FeedbackSheet(onDismiss: () -> Unit) {
    // Read from LocalContext here because Feedback, Shot.load and the launcher callback all need a
    // Context that is not a composable.
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Loaded once while the sheet is in composition. The saveable fields below use it only for
    // their first value; after a configuration change they restore their own saved state instead.
    val initial = remember { Feedback.loadDraft(ctx) }
    var type by rememberSaveable { mutableStateOf(initial.type) }
    var message by rememberSaveable { mutableStateOf(initial.message) }
    var contact by rememberSaveable { mutableStateOf(initial.contact) }
    // Plain remember, unlike the fields above, so a recreated sheet starts with no spinner and no
    // error.
    var sending by remember { mutableStateOf(false) }
    var sendError by remember { mutableStateOf<String?>(null) }
    var submitted by rememberSaveable { mutableStateOf(false) }
    // Counts picked images not yet processed. It goes up by the batch size and down once per URI,
    // even when loading fails. Picking 3 images sets it to 3, and it reaches 0 after all three
    // attempts, including one that returns null.
    var loadingShots by remember { mutableStateOf(0) }

    // Szkic zapisywany przy każdej zmianie, dopóki zgłoszenie nie zostało wysłane.
    LaunchedEffect(type, message, contact) {
        // Runs on first composition too, so the loaded draft is saved again unchanged. After a
        // SENT result, submitted blocks any later save.
        if (!submitted) Feedback.saveDraft(ctx, Feedback.Draft(type, message, contact))
    }

    // Jeden picker, wielokrotny wybór (GetMultipleContents).
    val picker =
            rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris: List<Uri> ->
                // Pusta lista = anulowany wybór.
                if (uris.isEmpty()) return@rememberLauncherForActivityResult
                // Raised before the coroutine starts so canSend turns false in the same frame as
                // the pick.
                loadingShots += uris.size
                scope.launch {
                    for (uri in uris) {
                        // A URI that Shot.load cannot read gives null and is skipped without a
                        // message.
                        Shot.load(ctx, uri)?.let { pendingShots.add(it) }
                        loadingShots -= 1
                    }
                }
            }

    // Resolved during composition because stringResource is composable and cannot be called inside
    // the send coroutine.
    val droppedMsg = androidx.compose.ui.res.stringResource(R.string.feedback_error_network)
    val freqMsg = androidx.compose.ui.res.stringResource(R.string.feedback_error_too_frequent)
    // Waiting for loadingShots to reach 0 keeps a send from going out with only part of the picked
    // screenshots.
    val canSend = message.isNotBlank() && !sending && loadingShots == 0

    // skipPartiallyExpanded opens the sheet straight to full height, so the text fields are not
    // hidden below a half-open state.
    ModalBottomSheet(
            onDismissRequest = onDismiss,
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = Tok.background,
            contentColor = Tok.textPrimary,
            dragHandle = { BottomSheetDefaults.DragHandle() },
    ) {
        Column(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            TypePicker(type) { type = it }
            OutlinedTextField(
                    value = message,
                    onValueChange = { message = it },
                    modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp),
                    placeholder = { Text(androidx.compose.ui.res.stringResource(R.string.feedback_message_hint)) }
            )
            Row(
                    Modifier.horizontalScroll(rememberScrollState()).padding(top = 6.dp, end = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
            ) {
                // pendingShots is a snapshot state list, so adding or removing a shot recomposes
                // this row.
                for (shot in pendingShots) {
                    Thumbnail(shot) { pendingShots.remove(shot) }
                }
                // The spinner sits between the loaded thumbnails and the add tile while any picked
                // image is still loading.
                if (loadingShots > 0) {
                    androidx.compose.material3.CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            color = Tok.info,
                            strokeWidth = 2.dp
                    )
                }
                // Launches the picker filtered to image MIME types; the result arrives in the
                // callback above.
                Box(
                        Modifier.size(ShotSize)
                                .clip(androidx.compose.foundation.shape.RoundedCornerShape(12.dp))
                                .background(Tok.surfaceRaised)
                                .clickable { picker.launch("image/*") },
                        contentAlignment = Alignment.Center
                ) { MSIcon("add_photo_alternate", size = 24.dp, tint = Tok.textSecondary) }
            }
            OutlinedTextField(
                    value = contact,
                    onValueChange = { contact = it },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    placeholder = { Text(androidx.compose.ui.res.stringResource(R.string.feedback_contact_hint)) }
            )
            sendError?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 14.sp) }
            PrimaryButton(
                    androidx.compose.ui.res.stringResource(R.string.feedback_send),
                    canSend,
                    sending
            ) {
                // Runs in the sheet's own scope, so the send is cancelled if the sheet leaves
                // composition first.
                scope.launch {
                    sending = true
                    sendError = null
                    // toList passes a copy, so removing a thumbnail during the send does not
                    // change the list being sent.
                    val outcome =
                            Feedback.send(ctx, Feedback.Draft(type, message, contact), pendingShots.toList())
                    sending = false
                    // Every result except SENT and TOO_FREQUENT shows the network message, so a
                    // new SendResult value falls into that branch.
                    when (outcome) {
                        Feedback.SendResult.SENT -> {
                            // Set before the draft is cleared so the effect above will not write
                            // the draft back.
                            submitted = true
                            Feedback.clearDraft(ctx)
                            pendingShots.clear()
                            onDismiss()
                        }
                        Feedback.SendResult.TOO_FREQUENT -> sendError = freqMsg
                        else -> sendError = droppedMsg
                    }
                }
            }
        }
    }
}

@Composable
fun PrimaryButton(text: String, enabled: Boolean, loading: Boolean, onClick: () -> Unit) {
    // The button stays at full colour while loading and dims only when it is disabled and idle.
    val bg = if (enabled || loading) Tok.info else Tok.info.copy(alpha = 0.4f)
    val base = Modifier.fillMaxWidth().heightIn(min = 48.dp)
    val shape = androidx.compose.foundation.shape.RoundedCornerShape(14.dp)
    Row(
            base.clip(shape).background(bg).clickable(enabled = enabled && !loading, onClick = onClick),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
    ) {
        // While loading, a small spinner and an 8dp gap come before the label, so the label moves
        // right but keeps its text.
        if (loading) {
            androidx.compose.material3.CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = com.braderio.trailog.design.Tok.onInfo,
                    strokeWidth = 2.dp
            )
            androidx.compose.foundation.layout.Spacer(Modifier.width(8.dp))
        }
        Text(text, color = Tok.onInfo, fontSize = 17.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Draws one screenshot cropped to a rounded square, with a round remove badge on its top-right
 * corner that calls onRemove.
 */
@Composable
fun Thumbnail(shot: Shot, onRemove: () -> Unit) {
    // TalkBack odczyta opis przycisku usuwania.
    val removeDesc = androidx.compose.ui.res.stringResource(R.string.feedback_remove_screenshot)
    Box(Modifier.size(ShotSize)) {
        val bmp = shot.thumb
        // contentDescription is null because the image itself is decorative; screen readers
        // announce only the remove badge.
        androidx.compose.foundation.Image(
                bmp.asImageBitmap(),
                contentDescription = null,
                modifier =
                        Modifier.size(ShotSize)
                                .clip(androidx.compose.foundation.shape.RoundedCornerShape(12.dp)),
                contentScale = androidx.compose.ui.layout.ContentScale.Crop
        )
        Box(
                Modifier.align(Alignment.TopEnd)
                        .offset(x = 6.dp, y = (-6).dp)
                        .size(24.dp)
                        .clip(androidx.compose.foundation.shape.CircleShape)
                        .background(Tok.surfaceRaised)
                        .border(
                                1.dp,
                                Tok.background,
                                androidx.compose.foundation.shape.CircleShape
                        )
                        .clickable(onClick = onRemove)
                        .semantics { contentDescription = removeDesc },
                contentAlignment = Alignment.Center
        ) { MSIcon("close", size = 16.dp, tint = Tok.textPrimary) }
    }
}

/**
 * Draws a two-option segmented control for the feedback type. It reports a tap through onSelect
 * and holds no state, so the caller must pass the new value back in type.
 */
@Composable
internal fun TypePicker(type: Feedback.Type, onSelect: (Feedback.Type) -> Unit) {
    // Kontrolka segmentowa — aktywna opcja ma tło zaznaczenia, nie osobny kafel.
    val opts =
            listOf(
                    Triple(
                            Feedback.Type.FEATURE,
                            "lightbulb",
                            androidx.compose.ui.res.stringResource(R.string.feedback_type_feature)
                    ),
                    Triple(
                            Feedback.Type.BUG,
                            "bug_report",
                            androidx.compose.ui.res.stringResource(R.string.feedback_type_bug)
                    )
            )
    Row(
            Modifier.fillMaxWidth()
                    .clip(androidx.compose.foundation.shape.RoundedCornerShape(10.dp))
                    .background(Tok.surfaceRaised)
                    .padding(2.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.Top,
    ) {
        for ((t, icon, label) in opts) {
            // Exactly one segment is selected when type is FEATURE or BUG; with any other value,
            // neither segment is highlighted.
            val sel = t == type
            // Oba segmenty mają ten sam rozmiar ikony (18dp) → etykieta ląduje na tym
            // samym y mimo różnych ikon.
            Row(
                    Modifier.weight(1f)
                            .heightIn(min = 36.dp)
                            .clip(androidx.compose.foundation.shape.RoundedCornerShape(8.dp))
                            .background(if (sel) Tok.selection else Color.Transparent)
                            .clickable { onSelect(t) }
                            .padding(horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
            ) {
                // The selected segment shows a filled icon in the info colour; the other shows an
                // outline icon in the secondary colour.
                MSIcon(icon, size = 18.dp, filled = sel, tint = if (sel) Tok.info else Tok.textSecondary)
                androidx.compose.foundation.layout.Spacer(Modifier.width(6.dp))
                // maxLines = 1 keeps a long translated label on one line, so both segments stay
                // the same height.
                Text(
                        label,
                        fontSize = 14.sp,
                        color = Tok.textPrimary,
                        fontWeight = if (sel) FontWeight.SemiBold else FontWeight.Normal,
                        maxLines = 1
                )
            }
        }
    }
}
