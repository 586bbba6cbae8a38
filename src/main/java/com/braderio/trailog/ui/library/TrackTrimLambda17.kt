/*
 * Composable row content that labels a trim button and tints it by comparing a fixed index with
 * the current value in a shared integer state.
 */
package com.braderio.trailog.ui.library

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.res.stringResource

import com.braderio.trailog.design.Tok
import com.itrailog.app.R

// Button label for setting the trim start (variant 0) or the trim end (other variants).
class TrackTrimLambda17(
    private val index: Int,
    private val state: MutableIntState,
    private val variant: Int,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // The comparisons are strict, so with index 4 and a state of 4 both labels use the
        // disabled color. With index 3 and a state of 5, only the start label is accented.
        when (variant) {
            0 -> Text(
                text = stringResource(R.string.trim_set_start),
                color = if (index < state.intValue) Tok.accent else Tok.textDisabled,
            )
            else -> Text(
                text = stringResource(R.string.trim_set_end),
                color = if (index > state.intValue) Tok.accent else Tok.textDisabled,
            )
        }
    }
}
