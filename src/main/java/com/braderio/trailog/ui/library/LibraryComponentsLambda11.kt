/*
 * Builds the rows of a dropdown menu from a list of entries when called inside the menu's column,
 * with the rendering style fixed at construction by an integer tag. The boolean state is shared
 * with whatever shows the menu, so each row's click writes to it before handing control to the
 * entry's own handler.
 */
package com.braderio.trailog.ui.library

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.braderio.trailog.design.MSIcon
import com.braderio.trailog.design.Tok

/**
 * Menu content. classId 0: full menu with dividers (null entries), check marks,
 * icons and disabled entries; any other classId: a plain list of titles.
 * Clicking an entry closes the menu via [state] and then runs its action.
 */
internal class LibraryComponentsLambda11(
    private val list: List<MenuItem?>,
    private val state: MutableState<Boolean>,
    private val classId: Int
) {

    /**
     * The operator form lets an instance be called like a composable lambda, as instance(scope),
     * so it must run during composition.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Only 0 selects the detailed rendering; any other value, such as 1 or -1, takes the plain
        // branch, which assumes the list holds no nulls.
        when (classId) {
            // Rows keep list order; a list like [A, null, B] renders A, a divider line, then B.
            0 -> list.forEach { item ->
                if (item == null) {
                    HorizontalDivider(color = Tok.divider)
                } else {
                    // A disabled entry is still drawn but does not react to clicks, so its onClick
                    // never runs and the menu stays open.
                    DropdownMenuItem(
                        onClick = {
                            state.value = false
                            item.onClick()
                        },
                        enabled = item.enabled,
                        leadingIcon = if (item.checked != null) {
                            {
                                // fixed-width slot; the check mark shows only when checked
                                Box(Modifier.width(20.dp), contentAlignment = Alignment.TopStart) {
                                    // The outer null test smart-casts checked to a plain Boolean
                                    // here, so false leaves an empty 20 dp slot that keeps the
                                    // text aligned with checked rows.
                                    if (item.checked) {
                                        // An entry with checked set never shows its icon, because
                                        // the icon branch is reached only when checked is null.
                                        MSIcon(
                                            "check",
                                            tint = Tok.accent,
                                            size = 20.dp
                                        )
                                    }
                                }
                            }
                        } else if (item.icon != null) {
                            { MSIcon(item.icon, tint = if (item.danger) Tok.danger else Tok.textPrimary, size = 20.dp) }
                        } else null,
                        text = {
                            Text(
                                item.title, color = when {
                                    // Danger takes precedence over disabled, so a disabled danger
                                    // entry still shows the danger colour.
                                    item.danger -> Tok.danger
                                    !item.enabled -> Tok.textDisabled
                                    else -> Tok.textPrimary
                                }, fontSize = 15.sp
                            )
                        })
                }
            }

            else -> @Suppress("UNCHECKED_CAST") (list as List<MenuItem>).forEach { item ->
                DropdownMenuItem(
                    text = {
                        Text(
                            item.title,
                            color = if (item.danger) Tok.danger else Tok.textPrimary,
                            fontSize = 15.sp
                        )
                    }, onClick = {
                        state.value = false
                        item.onClick()
                    })
            }
        }
    }
}
