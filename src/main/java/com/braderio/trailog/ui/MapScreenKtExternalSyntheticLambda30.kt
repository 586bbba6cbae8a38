/*
 * Renders one of two parts of a name-entry UI, chosen by classId. Both parts share a
 * TextFieldValue state and a callback that receives the chosen name. The else branch shows a hint
 * and an auto-focused single-line field that writes each edit into the state and submits on the
 * keyboard's done action. Branch 0 shows a start button that reads the same state and submits it.
 */
package com.braderio.trailog.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderio.trailog.design.Tok
import com.braderio.trailog.design.autoFocus
import com.itrailog.app.R

/**
 * function receives the submitted name, text is the default name that counts as no entry, and
 * classId is 0 for the button or any other value for the field.
 */
class MapScreenKtExternalSyntheticLambda30(
    val function: (String) -> Unit,
    val state: MutableState<TextFieldValue>,
    val text: String,
    val classId: Int
) {
    @Composable
    operator fun invoke() {
        // classId selects which of the merged lambda bodies runs.
        when (classId) {
            0 -> {
                // The handler is keyed only on function, so if state or text change while function
                // stays the same, it keeps the values captured when it was first built.
                val onClick = remember(function) {
                    {
                        // Submits as the done key does: a blank entry or the unchanged default gives "".
                        val entry = state.value.annotatedString.text
                        // For example, with text "Trail", an entry of " Trail " trims to the
                        // default and gives "", while "Ridge walk" is passed on as typed,
                        // untrimmed.
                        function(if (entry.isBlank() || entry.trim() == text) "" else entry)
                    }
                }
                TextButton(onClick) { Text(stringResource(R.string.record_start)) }
            }

            else -> {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(stringResource(R.string.record_name_hint), color = Tok.textSecondary, fontSize = 14.sp)
                    val onDone = remember(function) { MapScreenLambda39(state, function, text, 0) }
                    BasicTextField(
                        state.value,
                        // The value-change handler depends only on state, and the state object
                        // itself is expected to stay the same.
                        { state.value = it },
                        Modifier.fillMaxWidth().autoFocus().background(Tok.surface, RoundedCornerShape(8.dp)).padding(12.dp),
                        textStyle = TextStyle(Tok.textPrimary, 16.sp),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = onDone),
                        singleLine = true,
                        cursorBrush = SolidColor(Tok.accent),
                    )
                }
            }
        }
    }
}
