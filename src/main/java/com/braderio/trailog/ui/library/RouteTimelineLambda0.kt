package com.braderio.trailog.ui.library

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Lays out `from` and an optional `to` inside a BoxWithConstraints, choosing a single row or
 * a two-line stack from the measured text widths.
 */
class RouteTimelineLambda0(
    val to: String?,
    val measurer: TextMeasurer,
    val from: String,
    val style: TextStyle,
    val color: Color,
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        val density = LocalDensity.current
        // Both labels go in one row when their measured widths plus spacing fit
        // the available width; otherwise `to` is stacked below.
        val fits = to == null || run {
            // Widths are measured in pixels with the same style the Text calls use, so the check
            // matches what is drawn; the sum is converted to dp before comparing with maxWidth.
            val row = measurer.measure(from, style).size.width +
                measurer.measure(to.orEmpty(), style).size.width
            (with(density) { row.toDp() } + 13.dp + 8.dp) <= scope.maxWidth
        }
        if (fits) {
            Row(
                Modifier,
                Arrangement.spacedBy(4.dp),
                Alignment.CenterVertically,
            ) {
                Text(from, color = color, overflow = TextOverflow.Ellipsis, maxLines = 1, style = style)
                if (to != null) {
                    // The same label sits before `to` in both layouts so `to` looks
                    // alike in either.
                    emptyLabelLambda()
                    Text(to, color = color, overflow = TextOverflow.Ellipsis, maxLines = 1, style = style)
                }
            }
        } else {
            Column(
                Modifier,
                Arrangement.spacedBy(2.dp),
                Alignment.Start,
            ) {
                Text(from, color = color, overflow = TextOverflow.Ellipsis, maxLines = 1, style = style)
                Row(
                    Modifier,
                    Arrangement.spacedBy(4.dp),
                    Alignment.CenterVertically,
                ) {
                    emptyLabelLambda()
                    // Non-null here because a null `to` always takes the row branch.
                    Text(to!!, color = color, overflow = TextOverflow.Ellipsis, maxLines = 1, style = style)
                }
            }
        }
    }
}
