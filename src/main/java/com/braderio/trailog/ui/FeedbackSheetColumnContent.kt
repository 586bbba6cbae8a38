/*
 * Renders the body of the feedback sheet in one of two states chosen by submittedId: a scrollable
 * form while it is null, and a confirmation with the report id after a successful send. Type,
 * message, contact, error, upload count and submitting flag live in MutableState holders passed in
 * by the caller, so the caller owns them and sees every edit. Submitting builds a
 * Feedback.Manifest from those values, sets submitting, and launches Feedback.submit on the given
 * scope. Success clears the form and sets submittedId, which recomposes into the confirmation;
 * failure fills errorState and keeps the input.
 */
package com.braderio.trailog.ui

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.braderio.trailog.design.DarkSheetWindow
import com.braderio.trailog.design.ListSection
import com.braderio.trailog.design.MSIcon
import com.braderio.trailog.design.Tok
import com.braderio.trailog.diagnostics.Feedback
import com.itrailog.app.R

import kotlinx.coroutines.launch

// Column content of the feedback sheet: the form, or the confirmation once a report was sent.
class FeedbackSheetColumnContent(
    private val onClose: () -> Unit,
    private val submittedId: androidx.compose.runtime.MutableState<String?>,
    private val feedbackType: androidx.compose.runtime.MutableState<Feedback.Type>,
    private val canSubmit: Boolean,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val context: android.content.Context,
    private val messageState: androidx.compose.runtime.MutableState<String>,
    private val contactState: androidx.compose.runtime.MutableState<String>,
    private val contact: String,
    private val message: String,
    private val errorState: androidx.compose.runtime.MutableState<String?>,
    private val screenshotLauncher: androidx.activity.compose.ManagedActivityResultLauncher<PickVisualMediaRequest, *>,
    private val uploadingCount: androidx.compose.runtime.MutableState<Int>,
    private val submitting: androidx.compose.runtime.MutableState<Boolean>
) {
    /**
     * Runs as an extension on ColumnScope, so the header and the chosen branch are emitted as
     * siblings in the caller's Column. Reading submittedId here means the content switches
     * branches on the next recomposition once the coroutine sets it.
     */
    @Composable
    fun ColumnScope.Content() {
        DarkSheetWindow()
        // Header
        Box(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            Text(
                stringResource(R.string.feedback_title),
                color = Tok.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.align(Alignment.Center)
            )
            // The close button is shown only while the form is visible; after a send, the Done
            // button at the bottom calls the same onClose.
            if (submittedId.value == null) {
                TextButton(
                    onClick = onClose,
                    modifier = Modifier.align(Alignment.CenterEnd)
                ) {
                    Text(
                        "✕", color = Tok.textSecondary,
                        fontSize = 15.sp, fontWeight = FontWeight.SemiBold
                    )
                }
            }
            // This Spacer forces the header Box to be at least 48dp tall, so the header keeps its
            // height when the close button is hidden.
            Spacer(Modifier.heightIn(min = 48.dp))
        }
        // Copying the value into a local lets the compiler smart-cast sid to non-null for the id
        // text in the confirmation branch.
        val sid = submittedId.value
        if (sid == null) {
            // Padding for the navigation bar and the keyboard is applied inside the scroll
            // container, so the lower fields and the submit button can be scrolled above the
            // keyboard.
            Column(
                Modifier.fillMaxWidth()
                    .verticalScroll(androidx.compose.foundation.rememberScrollState())
                    .padding(horizontal = 16.dp).padding(bottom = 24.dp)
                    .navigationBarsPadding().imePadding(),
                verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(16.dp)
            ) {
                Text(
                    stringResource(R.string.feedback_subtitle), color = Tok.textSecondary,
                    fontSize = 13.sp, textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
                // Changing the type also clears any previous error, just as editing the message
                // does.
                TypePicker(feedbackType.value) { feedbackType.value = it; errorState.value = null }
                // The counter appears only near the cap: at 4600 characters the subtitle reads
                // "4600 / 5000", and below 4500 it is null and hidden.
                ListSection(subtitle = if (messageState.value.length >= 4500) "${messageState.value.length} / 5000" else null) {
                    // onValueChange truncates with take(5000), so pasting 6000 characters keeps
                    // only the first 5000; the counter above never exceeds the cap.
                    OutlinedTextField(
                        value = messageState.value, onValueChange = { messageState.value = it.take(5000); errorState.value = null },
                        placeholder = { Text(feedbackType.value.hint, color = Tok.textTertiary) },
                        textStyle = LocalTextStyle.current.copy(color = Tok.textPrimary),
                        colors = OutlinedTextFieldDefaults.colors(unfocusedBorderColor = Tok.hairline, focusedBorderColor = Tok.info, cursorColor = Tok.info, unfocusedContainerColor = Color.Transparent, focusedContainerColor = Color.Transparent),
                        minLines = 5,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
                Column(verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(6.dp)) {
                    Text(stringResource(R.string.feedback_screenshots), color = Tok.textSecondary, fontSize = 13.sp, modifier = Modifier.padding(start = 16.dp))
                    Row(horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        // Removing a thumbnail updates pendingShots, and the row recomposes; if
                        // that drops the count below 3, the add tile can reappear.
                        pendingShots.forEach { shot -> Thumbnail(shot, remove = { pendingShots.remove(shot) }) }
                        // While an upload is running, a spinner tile takes the place of the add
                        // tile, so no new picker can be opened until uploadingCount returns to 0.
                        if (uploadingCount.value > 0) {
                            Box(
                                Modifier.size(ShotSize).clip(RoundedCornerShape(12.dp)).background(Tok.surface),
                                contentAlignment = Alignment.Center
                            ) {
                                CircularProgressIndicator(Modifier.size(20.dp), color = Tok.info, strokeWidth = 2.dp)
                            }
                        } else if (pendingShots.size < 3) {
                            // The label is resolved here because stringResource is composable and
                            // cannot be called inside the non-composable semantics block.
                            val addPicker = stringResource(R.string.feedback_add_screenshot)
                            Box(
                                modifier = Modifier.size(ShotSize)
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(Tok.surface)
                                    .clickable { screenshotLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }
                                    .semantics { contentDescription = addPicker },
                                contentAlignment = Alignment.Center
                            ) {
                                MSIcon("add_photo_alternate", size = 28.dp, color = Tok.textSecondary)
                            }
                        }
                    }
                }
                // Unlike the message, the contact field is single-line and has no length cap.
                ListSection(title = stringResource(R.string.feedback_contact)) {
                    OutlinedTextField(
                        value = contactState.value, onValueChange = { contactState.value = it },
                        placeholder = { Text(stringResource(R.string.feedback_contact_hint), color = Tok.textTertiary) },
                        textStyle = LocalTextStyle.current.copy(color = Tok.textPrimary),
                        colors = OutlinedTextFieldDefaults.colors(unfocusedBorderColor = Tok.hairline, focusedBorderColor = Tok.info, cursorColor = Tok.info, unfocusedContainerColor = Color.Transparent, focusedContainerColor = Color.Transparent),
                        singleLine = true, modifier = Modifier.fillMaxWidth()
                    )
                }
                Text(
                    stringResource(R.string.feedback_privacy_note), color = Tok.textSecondary,
                    fontSize = 12.sp, lineHeight = 16.sp, modifier = Modifier.padding(horizontal = 16.dp)
                )
                // Copied into a local so the smart-cast to String holds for the Text below.
                val error = errorState.value
                if (error != null) {
                    Text(
                        error, color = Tok.danger, fontSize = 13.sp,
                        textAlign = androidx.compose.ui.text.style.TextAlign.Center, modifier = Modifier.fillMaxWidth()
                    )
                }
                // The button's enabled state comes from canSubmit, a plain Boolean fixed when this
                // object is built, and its spinner follows submitting. The click lambda is
                // remembered and rebuilt only when one of the listed keys changes, such as the
                // contact or message strings.
                PrimaryButton(
                    label = stringResource(R.string.feedback_submit), enabled = canSubmit,
                    loading = submitting.value,
                    onClick = androidx.compose.runtime.remember(
                        scope, context, feedbackType, messageState,
                        contactState, submittedId, contact, message
                    ) {
                        {
                            // The old error is cleared at the start of each attempt, so a retry
                            // does not keep showing a stale failure.
                            errorState.value = null
                            // The manifest is built before the coroutine starts, so edits made
                            // during the upload do not change what is sent. A contact of only
                            // spaces trims to empty and becomes null. Shots whose key is null are
                            // left out of the screenshot list.
                            val manifest = Feedback.Manifest(
                                type = feedbackType.value.apiValue, message = messageState.value.trim(),
                                contact = contactState.value.trim().ifEmpty { null },
                                diagnostics = Feedback.DeviceInfo.current(context).map,
                                screenshots = pendingShots.mapNotNull { it.key }
                            )
                            // Set before launching so the button shows loading at once, without
                            // waiting for the coroutine's first step.
                            submitting.value = true
                            scope.launch {
                                try {
                                    // The form is reset only after submit returns a key. Any throw
                                    // skips the reset and leaves the input in place for a retry.
                                    val key = Feedback.submit(context, manifest)
                                    pendingShots.clear()
                                    messageState.value = ""
                                    contactState.value = ""
                                    feedbackType.value = Feedback.Type.BUG
                                    // The id is the last path segment up to its first dot: a key
                                    // of "x/y/abc123.json" gives "abc123". Setting it last means
                                    // the confirmation appears only after the form has been
                                    // cleared.
                                    submittedId.value = key.substringAfterLast('/').substringBefore('.')
                                } catch (_: Throwable) {
                                    // The message comes from the Context, not stringResource,
                                    // because this runs in a coroutine outside composition.
                                    errorState.value = context.getString(R.string.feedback_failed)
                                } finally {
                                    // Runs on both success and failure, so the button never stays
                                    // stuck in loading.
                                    submitting.value = false
                                }
                            }
                            // Ends the lambda with Unit so it returns Unit rather than the Job
                            // from launch.
                            Unit
                        }
                    }
                )
            }
        } else {
            // The confirmation has no text fields, so it applies only navigation-bar padding and
            // no keyboard padding.
            Column(
                Modifier.fillMaxWidth().padding(horizontal = 24.dp).padding(top = 24.dp, bottom = 24.dp).navigationBarsPadding(),
                verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                MSIcon("check_circle", size = 72.dp, filled = true, color = Tok.signalGood)
                Text(
                    stringResource(R.string.feedback_thanks), color = Tok.textPrimary,
                    fontSize = 20.sp, fontWeight = FontWeight.SemiBold, textAlign = androidx.compose.ui.text.style.TextAlign.Center
                )
                // The id extracted from the returned key is formatted into the feedback_id string.
                Text(
                    stringResource(R.string.feedback_id, sid), color = Tok.textSecondary,
                    fontSize = 15.sp, textAlign = androidx.compose.ui.text.style.TextAlign.Center
                )
                Spacer(Modifier.heightIn(12.dp))
                PrimaryButton(label = stringResource(R.string.action_done), enabled = true, loading = false, onClick = onClose)
            }
        }
    }
}
