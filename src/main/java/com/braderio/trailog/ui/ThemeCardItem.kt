/*
 * Returns a lazy-list item body that draws the `VectorTheme` at the given index. The index must
 * lie within `VectorTheme.entries`. A theme counts as selected when its id equals
 * `selected.value`. That one flag sets the border width and colour, the title colour and the title
 * weight. A tap writes the theme id into `settings.vectorTheme` and clears `activeUtId`.
 */
package com.braderio.trailog.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderio.trailog.app.Settings
import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.VectorTheme

/** List cell for one vector map theme: its thumbnail and title, highlighted while selected. */
fun ThemeCardItem(
    settings: Settings,
    selected: State<String>,
    dark: Boolean,
): @Composable LazyItemScope.(Int) -> Unit = { i ->
    val t: VectorTheme = VectorTheme.entries[i]
    val on: Boolean = t.id == selected.value
    val onClick: () -> Unit = remember(settings, t) {
        {
            settings.vectorTheme.value = t.id
            // `activeUtId` is cleared on every tap, including a tap on the theme that is already
            // selected.
            settings.activeUtId = null
        }
    }
    Column(
        modifier = Modifier.clickable(onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The thumbnail comes from `thumbRes(dark)` and is cropped to 120×84 dp. Its border is 3
        // dp accent when selected, otherwise 1 dp `textDisabled` at 40% alpha.
        Image(
            painter = painterResource(t.thumbRes(dark)),
            contentDescription = stringResource(t.titleRes),
            modifier = Modifier
                .size(120.dp, 84.dp)
                .clip(RoundedCornerShape(10.dp))
                .border(
                    if (on) 3.dp else 1.dp,
                    if (on) Tok.accent else Tok.textDisabled.copy(alpha = 0.4f),
                    RoundedCornerShape(10.dp),
                ),
            contentScale = ContentScale.Crop,
        )
        // The title reuses the string given as the image's content description, and turns
        // accent-coloured and semibold when selected.
        Text(
            stringResource(t.titleRes),
            color = if (on) Tok.accent else Tok.textSecondary,
            fontSize = 12.sp,
            fontWeight = if (on) FontWeight.SemiBold else FontWeight.Normal,
        )
    }
}
