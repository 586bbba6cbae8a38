/*
 * Composables for the map screen's settings: a settings control for the map's control column, and
 * the content of a language picker sheet. Tapping a language row sets the app-wide locale through
 * AppCompatDelegate and then calls onDone. The radio buttons only mirror currentLanguage, which
 * the caller supplies.
 */
package com.braderio.trailog.ui

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.braderio.trailog.app.L10n
import com.braderio.trailog.design.DarkSheetWindow
import com.braderio.trailog.design.ListRow
import com.braderio.trailog.design.ListSection
import com.braderio.trailog.design.MapControl
import com.braderio.trailog.design.RowDivider
import com.itrailog.app.R

// Settings button in the map's control column.
@Composable
internal fun ColumnScope.SettingsControl(
    label: String,
    onClick: () -> Unit,
) {
    MapControl(
        label,
        stringResource(R.string.settings_title),
        true,
        onClick = onClick,
    )
}

// Language picker sheet: a header with the title and a button, then a
// scrollable section listing "follow system" and every explicit language.
@Composable
internal fun ColumnScope.LanguageSheetContent(currentLanguage: String, onDone: () -> Unit) {
    DarkSheetWindow()
    // The title and the Done button share one Box, so the title stays centred across the full
    // width while the button is pinned to the end.
    Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Text(
            text = stringResource(R.string.settings_language),
            modifier = Modifier.align(Alignment.Center),
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
        TextButton(
            onClick = onDone,
            modifier = Modifier.align(Alignment.CenterEnd),
        ) {
            Text(stringResource(R.string.done))
        }
    }
    // navigationBarsPadding keeps the last rows above the system navigation bar.
    Column(
        modifier =
            Modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
                .padding(top = 12.dp, bottom = 24.dp)
                .navigationBarsPadding(),
    ) {
        ListSection(
            footer = stringResource(R.string.language_footer),
        ) {
            // Follow-system entry (empty tag) first, then the explicit languages.
            val langs =
                listOf(L10n.Language("", stringResource(R.string.language_follow_system))) + L10n.languages
            // A divider goes before every row but the first, so three explicit languages give four
            // rows and three dividers.
            langs.forEachIndexed { i, language ->
                if (i > 0) RowDivider(false)
                ListRow(
                    onClick = remember(onDone, language) { { AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(language.tag)); onDone() } },
                    headline = {
                        Text(language.name)
                    },
                    trailing = {
                        RadioButton(
                            selected = currentLanguage == language.tag,
                            onClick = null,
                        )
                    },
                )
            }
        }
    }
}
