/*
 * Implements a one-argument function reference whose invoke picks one of five behaviours by
 * classId: passing text through PlaceLanguage.hans2hant, reacting to focus changes of an
 * AbstractClickableNode, handling hardware key events for a TextFieldKeyInput, registering an
 * end-of-apply listener on an AndroidComposeView, and moving focus through the Android view
 * hierarchy. Each branch casts both p1 and the receiver given at construction to the types it
 * expects. A mismatch between classId, receiver and argument therefore ends in a
 * ClassCastException rather than a quiet fallback.
 */
package com.braderio.trailog.geo

import android.os.Build
import android.view.FocusFinder

import androidx.compose.foundation.AbstractClickableNode
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.text.TextFieldKeyInput
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.requestInteropFocus
import androidx.compose.ui.focus.toAndroidFocusDirection
import androidx.compose.ui.graphics.toAndroidRect
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.text.input.CommitTextCommand

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.launch

/**
 * All constructor values except classId are forwarded unchanged to FunctionReferenceImpl; classId
 * is kept as a public field and read on every invoke.
 */
class ReverseGeocoderLookup2(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    variant: Int,
    @JvmField val classId: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags, variant), (Any?) -> Any? {

    // Several function references share this class; classId selects the target.
    override fun invoke(p1: Any?): Any? {
        // Any classId other than 0 to 3, including negatives, reaches the focus-search branch.
        return when (classId) {
            0 -> {
                val text = p1 as String
                // Below Android Q the text is returned unchanged, so callers must not rely on the
                // conversion having happened.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Falls back to the original text if the transliteration fails
                    kotlin.runCatching { PlaceLanguage.hans2hant.transliterate(text) }.getOrDefault(text)
                } else {
                    text
                }
            }
            1 -> {
                // Gaining focus only prepares indication and interaction source; losing focus
                // cancels every key press still tracked for the node.
                val isFocused: Boolean = p1 as Boolean
                val node = this.receiver as AbstractClickableNode
                if (isFocused) {
                    node.initializeIndicationAndInteractionSourceIfNeeded()
                } else {
                    if (node.interactionSource != null) {
                        // Each launched coroutine holds its own press value, so clearing the map
                        // right after does not stop the Cancel emissions already scheduled.
                        node.currentKeyPressInteractions.forEachValue { press ->
                            node.coroutineScope.launch {
                                node.interactionSource?.emit(PressInteraction.Cancel(press))
                            }
                        }
                    }
                    // Clearing also runs when interactionSource is null, so stale presses never
                    // survive a focus loss.
                    node.currentKeyPressInteractions.clear()
                    node.onCancelKeyInput()
                }
                Unit
            }
            2 -> {
                val keyEvent = p1 as KeyEvent
                val textFieldKeyInput = this.receiver as TextFieldKeyInput

                val preparedSelectionState = textFieldKeyInput.preparedSelectionState
                val editable = textFieldKeyInput.editable
                // Only ACTION_DOWN events that carry a non-control character are fed to
                // keyCombiner; consume yields either a code point or null.
                val afterKeyDown =
                    if (keyEvent.nativeKeyEvent.action == android.view.KeyEvent.ACTION_DOWN &&
                        !Character.isISOControl(keyEvent.nativeKeyEvent.unicodeChar)
                    )
                        textFieldKeyInput.keyCombiner.consume(keyEvent)?.let {
                            // appendCodePoint writes two chars for a supplementary code point;
                            // newCursorPosition 1 puts the cursor after the inserted text.
                            CommitTextCommand(StringBuilder().appendCodePoint(it).toString(), 1)
                        }
                    else null

                if (afterKeyDown != null) {
                    if (editable) {
                        // Apply combined key event
                        textFieldKeyInput.apply(listOf(afterKeyDown))
                        // Reset cached X position
                        preparedSelectionState.cachedX = null
                        true
                    } else {
                        // Combined text on a read-only field is not consumed, so the event can
                        // reach other handlers.
                        false
                    }
                } else if (keyEvent.type == KeyEventType.KeyDown) {
                    // Handle key event
                    val command = textFieldKeyInput.keyMapping.map(keyEvent)
                    // Commands that do not edit text, such as cursor moves, still run when the
                    // field is read-only.
                    if (command != null && (editable || !command.editsText)) {
                        val consumed = Ref.BooleanRef()
                        consumed.element = true
                        val value = textFieldKeyInput.value
                        val preparedSelection =
                            TextFieldPreparedSelection(
                                value,
                                textFieldKeyInput.offsetMapping,
                                textFieldKeyInput.state.layoutResult,
                                preparedSelectionState
                            )
                        // Execute command
                        textFieldKeyInput.executeCommand(command, preparedSelection, consumed)
                        // Update text and selection if they were changed
                        if (preparedSelection.selection != value.selection ||
                            preparedSelection.annotatedString != value.annotatedString
                        ) {
                            textFieldKeyInput.onValueChange(
                                value.copy(
                                    annotatedString = preparedSelection.annotatedString,
                                    selection = preparedSelection.selection
                                )
                            )
                        }
                        // Mark current snapshot not a part of consecutive typing
                        textFieldKeyInput.undoManager?.let { undoManager ->
                            undoManager.forceNextSnapshot = true
                        }
                        consumed.element
                    } else {
                        false
                    }
                } else {
                    // Key-up and other non-down events are never handled here.
                    false
                }
            }
            3 -> {
                val t = p1 as () -> Unit
                val listeners = (this.receiver as AndroidComposeView).endApplyChangesListeners
                // Membership uses equals, so registering the same lambda twice adds it only once.
                if (t !in listeners) {
                    listeners.add(t)
                }
                Unit
            }
            else -> {
                val direction = p1 as FocusDirection
                val view = this.receiver as AndroidComposeView

                // Enter and Exit are refused without running a search.
                if (direction == FocusDirection.Enter || direction == FocusDirection.Exit) {
                    false
                } else {
                    // A direction that has no Android equivalent throws IllegalStateException.
                    val androidFocusDirection = toAndroidFocusDirection(direction)
                        ?: error("Invalid focus direction")

                    // When Compose reports a focused rectangle the search starts from it;
                    // otherwise it starts from the currently focused view, which may be null.
                    val focusedRect = view.onFetchFocusRect()?.toAndroidRect()
                    val nextFocus = FocusFinder.getInstance().let {
                        if (focusedRect == null) {
                            it.findNextFocus(
                                /* root = */ view,
                                /* focused = */ view.findFocus(),
                                /* direction = */ androidFocusDirection
                            )
                        } else {
                            it.findNextFocusFromRect(
                                /* root = */ view,
                                /* focusedRect = */ focusedRect,
                                /* direction = */
                                androidFocusDirection
                            )
                        }
                    }
                    // Returns false when FocusFinder finds no candidate view.
                    nextFocus?.requestInteropFocus(androidFocusDirection, focusedRect) ?: false
                }
            }
        }
    }

}
