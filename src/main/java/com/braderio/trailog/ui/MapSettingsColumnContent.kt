/*
 * Builds the body of one settings column, choosing the section by classId. Each branch reads
 * `selected.value` and casts it to the type that branch uses: Boolean for the two toggles,
 * MapSource for the source list. User changes go straight back into the matching `Settings` state.
 * The map-source branch orders sources by the device's language and region, and shows offline-map
 * controls only under the selected source.
 */
package com.braderio.trailog.ui

import android.content.res.Resources
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.braderio.trailog.app.Settings
import com.braderio.trailog.design.RowDivider
import com.braderio.trailog.design.ToggleRow
import com.braderio.trailog.map.MapSource
import com.braderio.trailog.util.DateFmt
import com.itrailog.app.R

/**
 * Content of one settings section; [classId] picks the section:
 * 0 voice toggle, 1 map sources, 2 units and coordinate format, any other auto-pause toggle.
 */
fun MapSettingsColumnContent(
    settings: Settings,
    selected: State<*>,
    classId: Int,
): @Composable ColumnScope.() -> Unit = {
    when (classId) {
        0 -> {
            // The setter lambda is remembered per `settings`, so it keeps the same identity across
            // recompositions.
            ToggleRow(
                stringResource(R.string.settings_voice),
                selected.value as Boolean,
                remember(settings) { { v: Boolean -> settings.navigationVoice.value = v } },
            )
        }
        1 -> {
            val locales = DateFmt.getLocale()
            // True for Chinese unless the script is Traditional or the country is TW, HK or MO.
            // For example, zh-Hans-CN gives true and zh-TW gives false.
            val zhCN = locales.language == "zh" && locales.script != "Hant" &&
                locales.country !in setOf("TW", "HK", "MO")
            // Reads the country from the system configuration rather than from the `DateFmt`
            // locale, so the two can differ.
            val country = Resources.getSystem().configuration.locales[0].country
            // Regions whose sources are listed first; small states use their neighbour's maps.
            val countries = linkedSetOf<String>()
            // An empty country adds nothing. Macau, Liechtenstein and Monaco are mapped to HK, CH
            // and FR.
            when (country) {
                "MO" -> countries.add("HK")
                "LI" -> countries.add("CH")
                "MC" -> countries.add("FR")
                "" -> {}
                else -> countries.add(country)
            }
            // Simplified Chinese adds CN even when the system country is somewhere else.
            if (zhCN) countries += "CN"
            if (locales.language == "ja") countries += "JP"
            val regional = MapSource.all.filter { it.region != null }
            val vector = MapSource.all.filter { it.vectorStyle != null }
            // The order is: vector sources, regional sources matching `countries`, sources with
            // neither region nor vector style, then all remaining regional sources. For example,
            // system country LI yields {CH}, so CH sources come right after the vector ones.
            val ordered = vector +
                regional.filter { it.region in countries } +
                MapSource.all.filter { it.region == null && it.vectorStyle == null } +
                regional.filter { it.region !in countries }
            ordered.forEachIndexed { index, source ->
                if (index > 0) {
                    // A divider goes before every row except the first.
                    RowDivider(false)
                }
                MapSourceRow(
                    source,
                    source.id == (selected.value as MapSource).id,
                    remember(settings, source) { { settings.mapSource.value = source } },
                )
                // The offline maps block unfolds only under the source whose id matches the
                // current selection.
                Unfold(source.id == (selected.value as MapSource).id) {
                    OfflineMapsBlock(source)
                }
            }
        }
        2 -> {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Labeled(stringResource(R.string.settings_units)) {
                    UnitSettingsBlock(settings)
                }
                Labeled(stringResource(R.string.settings_coordinate_format)) {
                    // The same `selected` state goes to the coordinate dropdown unchanged.
                    CoordinateFormatDropdown(settings, selected, false)
                }
            }
        }
        else -> {
            ToggleRow(
                stringResource(R.string.settings_auto_pause),
                selected.value as Boolean,
                remember(settings) { { v: Boolean -> settings.autoPause.value = v } },
            )
        }
    }
}
