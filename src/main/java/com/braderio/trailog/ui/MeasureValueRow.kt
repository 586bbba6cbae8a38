/*
 * Draws a Measure as its value text followed by a smaller unit text. Both sit in a Row, stay on
 * one line, and line up on their first baselines. The numeral style comes from Typeface.numeral at
 * textSize. The unit size is derived from the same textSize and drawn in the secondary token
 * colour.
 */
package com.braderio.trailog.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderio.trailog.design.Tok
import com.braderio.trailog.design.Typeface

/**
 * Numeral + small unit glyph, aligned on their first baselines.
 */
class MeasureValueRow(
    private val measure: com.braderio.trailog.util.Measure,
    private val textSize: Float,
    private val color: androidx.compose.ui.graphics.Color,
) {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        Row(
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // alignBy(FirstBaseline) overrides the Row's Top alignment for both texts. The large
            // numeral and the small unit therefore share a baseline rather than top edges.
            Text(
                measure.value,
                modifier = Modifier.alignBy(FirstBaseline),
                style = Typeface.numeral(textSize),
                color = color,
                softWrap = false,
                maxLines = 1,
            )
            // An empty unit string draws only the numeral. No empty Text or 2dp gap is added,
            // since spacedBy only spaces between children.
            if (measure.unit.isNotEmpty()) {
                // For example, textSize 48 gives a 17.28sp unit. A textSize of 24 would give 8.64,
                // so it is raised to 11sp.
                Text(
                    measure.unit,
                    modifier = Modifier.alignBy(FirstBaseline),

                    // Unit glyph at 0.36 of the numeral size, floored at 11sp so it stays legible.
                    fontSize = maxOf(11f, textSize * 0.36f).sp,
                    color = Tok.textSecondary,
                    softWrap = false,
                    maxLines = 1,
                )
            }
        }
    }
}
