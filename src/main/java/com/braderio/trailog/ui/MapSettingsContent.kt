package com.braderio.trailog.ui

import android.content.Context
import android.text.format.Formatter
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.L10n
import com.braderio.trailog.app.Settings
import com.braderio.trailog.design.DarkSheetWindow
import com.braderio.trailog.design.ListRow
import com.braderio.trailog.design.ListSection
import com.braderio.trailog.design.MSIcon
import com.braderio.trailog.design.RowDivider
import com.braderio.trailog.design.Segmented
import com.braderio.trailog.design.ToggleRow
import com.braderio.trailog.design.SheetHeader
import com.braderio.trailog.design.Tok
import com.braderio.trailog.design.ValueRow
import com.braderio.trailog.design.sheetContentScroll
import com.braderio.trailog.diagnostics.DeviceReport
import com.braderio.trailog.diagnostics.Telemetry
import com.braderio.trailog.map.MapSource
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.photos.PhotoMatch
import com.braderio.trailog.recording.TrackRecorder
import com.braderio.trailog.update.AppUpdater
import com.braderio.trailog.util.CoordinateFormat
import com.braderio.trailog.util.DateFmt
import com.braderio.trailog.util.UnitSystem
import com.braderio.trailog.util.distance
import com.itrailog.app.R
import java.text.NumberFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.maplibre.android.offline.OfflineManager

/**
 * The settings sheet's content: the header with its Done button, then the sections in a scrolling
 * column (map source, photos, map cache, language, display, recording, navigation, feedback and
 * tour, about, telemetry, device report). Written from `MapSettingsSheetKt$$ExternalSyntheticLambda4`
 * (ui/MapSettingsSheetKtLambda4.kt), which stays out of the build as its specification.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ColumnScope.mapSettingsContent(
    scope: CoroutineScope,
    sheetState: SheetState,
    onDismiss: () -> Unit,
    settings: Settings,
    mapSource: MapSource,
    showSavedTracks: Boolean,
    showWaypoints: Boolean,
    context: Context,
    units: UnitSystem,
    showOffline: Boolean,
    cacheSize: MutableLongState,
    onLanguage: () -> Unit,
    coordinateFormat: CoordinateFormat,
    autoPause: Boolean,
    navigationVoice: Boolean,
    onFeatureTour: (() -> Unit)?,
    onFeedback: () -> Unit,
    deviceReportText: String?,
    onDeviceReport: (String?) -> Unit,
) {
    DarkSheetWindow()
    SheetHeader(stringResource(R.string.settings_title), onDismiss)
    val scroll = rememberScrollState()
    // Pulling the list down past its top hides the sheet, then dismisses it.
    val collapseSheet = remember(scope, sheetState, onDismiss) {
        { scope.launch { sheetState.hide() }.invokeOnCompletion { onDismiss() }; Unit }
    }
    Column(
        verticalArrangement = Arrangement.spacedBy(24.dp),
        modifier = Modifier.verticalScroll(scroll).sheetContentScroll(scroll, collapseSheet)
            .padding(horizontal = 16.dp).padding(bottom = 24.dp).navigationBarsPadding(),
    ) {
        ListSection(footer = stringResource(R.string.settings_map_cache_footer),
            content = MapSettingsColumnContent(settings, rememberUpdatedState(mapSource), 1))
        ListSection(title = stringResource(R.string.settings_photos),
            footer = stringResource(R.string.settings_photos_footer) + "\n\n" + stringResource(R.string.photo_match_footer)) {
            PhotoSettingsRows(settings, units)
        }
        ListSection { MapCacheRows(context, cacheSize) }
        ListSection { LanguageRow(onLanguage) }
        ListSection(title = stringResource(R.string.settings_display),
            content = MapSettingsColumnContent(settings, rememberUpdatedState(coordinateFormat), 2))
        ListSection(title = stringResource(R.string.settings_recording), footer = stringResource(R.string.settings_auto_pause_footer),
            content = MapSettingsColumnContent(settings, rememberUpdatedState(autoPause), 3))
        ListSection(title = stringResource(R.string.settings_navigation), footer = stringResource(R.string.settings_voice_footer),
            content = MapSettingsColumnContent(settings, rememberUpdatedState(navigationVoice), 0))
        ListSection {
            ListRow(onClick = onFeedback, headline = { RowIcon("feedback", 24f); RowLabel(stringResource(R.string.feedback_title)) },
                trailing = { Chevron() })
            // The feature tour row shows only when the screen offers to replay the tour.
            if (onFeatureTour != null) {
                RowDivider(false)
                ListRow(onClick = onFeatureTour, headline = { RowIcon("tour", 24f); RowLabel(stringResource(R.string.settings_feature_tour)) },
                    trailing = { Chevron() })
            }
        }
        ListSection(title = stringResource(R.string.settings_about), footer = stringResource(R.string.settings_update_footer)) {
            AboutRows(context, onDismiss)
        }
        ListSection(footer = stringResource(R.string.settings_telemetry_footer)) {
            val helpImprove by settings.helpImprove.collectAsState()
            ToggleRow(stringResource(R.string.settings_telemetry), helpImprove) { on ->
                settings.helpImprove.value = on
                // Turning it off drops what was waiting to be sent, off the main thread.
                if (!on) CoroutineScope(Dispatchers.IO).launch { Telemetry.clearPending() }
            }
        }
        ListSection(footer = stringResource(R.string.settings_report_footer)) {
            // The report opens with a screenshot of this sheet, taken before it is covered.
            ListRow(onClick = { scope.launch { onDeviceReport(DeviceReport.sheetScreenshot()) } },
                headline = { Text(stringResource(R.string.settings_report_device), color = Tok.accent, fontSize = 15.sp) })
        }
    }
}

/** The language sheet's content: its header and the languages, the current one marked. */
@Composable
fun ColumnScope.languageSheetContent(onDismiss: () -> Unit, current: String) = LanguageSheetContent(current, onDismiss)

/** One gallery item per vector map theme. */
fun LazyListScope.themeItems(settings: Settings, selected: State<String>, dark: Boolean) =
    MapSettingsSheetKtLambda68(settings, selected, dark)(this)

/**
 * Under the selected map source: its options (appearance, themes or thumbnail, credit) and the
 * offline maps row, which opens the list of downloaded areas (the offline maps sheet).
 */
@Composable
fun OfflineMapsBlock(source: MapSource) {
    SourceOptions(source)
    var open by remember { mutableStateOf(false) }
    ListRow(onClick = { open = true }, headline = { RowIcon("download", 22f); RowLabel(stringResource(R.string.offline_title)) },
        trailing = { Chevron() })
    if (open) OfflineMapsSheet { open = false }
}

/** The units picker: the system's units (named), metric or imperial. */
@Composable
fun UnitSettingsBlock(settings: Settings) {
    val choice by settings.unitsChoice.collectAsState()
    val metric = stringResource(R.string.units_metric_short)
    val imperial = stringResource(R.string.units_imperial_short)
    val system = stringResource(R.string.units_follow_system, if (UnitSystem.system == UnitSystem.IMPERIAL) imperial else metric)
    Segmented(listOf(null, UnitSystem.METRIC, UnitSystem.IMPERIAL), choice,
        label = { when (it) { null -> system; UnitSystem.METRIC -> metric; UnitSystem.IMPERIAL -> imperial } },
        onSelect = { settings.units.set(it) })
}

/** The coordinate format picker; [selected] holds the current [CoordinateFormat]. */
@Composable
fun CoordinateFormatDropdown(settings: Settings, selected: State<*>, compact: Boolean) {
    Segmented(CoordinateFormat.entries, selected.value as CoordinateFormat, label = { it.label },
        onSelect = { settings.coordinateFormat.value = it })
}

/** Photos on the map, then how photos are matched to tracks (by time, or within a distance). */
@Composable
private fun PhotoSettingsRows(settings: Settings, units: UnitSystem) {
    val photosOnMap by settings.photosOnMap.collectAsState()
    val selected by settings.photoMatch.collectAsState()
    ToggleRow(stringResource(R.string.settings_photos_on_map), photosOnMap) { settings.photosOnMap.value = it }
    for (match in PhotoMatch.values()) {
        RowDivider(false)
        ListRow(onClick = { settings.photoMatch.value = match },
            headline = { RowLabel(photoMatchLabel(match, units)) },
            trailing = { if (match == selected) MSIcon("check", size = 22f, tint = Tok.accent) })
    }
    // The photo access row (and its sheet) belongs to the photos screens, not in this build yet.
}

/** A match's label: "by time", or "near" its radius in the user's units (feet to tens, or miles). */
@Composable
private fun photoMatchLabel(match: PhotoMatch, units: UnitSystem): String {
    val meters = match.radius ?: return stringResource(R.string.photo_match_time)
    val distance = if (units == UnitSystem.IMPERIAL) {
        val feet = 3.28084 * meters
        val format = NumberFormat.getNumberInstance(DateFmt.getLocale())
        if (feet < 1000.0) {
            format.maximumFractionDigits = 0
            format.format(Math.round(feet / 10.0) * 10.0) + " ft"
        } else {
            format.minimumFractionDigits = 1
            format.maximumFractionDigits = 1
            format.format(meters / 1609.344) + " mi"
        }
    } else distance(meters, units).let { "${it.value} ${it.unit}" }
    return stringResource(R.string.photo_match_near, distance)
}

/** The map cache's size, and the row that clears it (measured again once cleared). */
@Composable
private fun MapCacheRows(context: Context, cacheSize: MutableLongState) {
    ValueRow(stringResource(R.string.settings_map_cache), Formatter.formatFileSize(context, cacheSize.longValue))
    RowDivider(false)
    ListRow(onClick = { OfflineManager.getInstance(context).clearAmbientCache(MapTileCacheCallback(context, cacheSize)) },
        headline = { Text(stringResource(R.string.settings_clear_map_cache), color = Tok.danger, fontSize = 15.sp) })
}

/** The language row: the language in use (or "system default") and a chevron to the picker. */
@Composable
private fun LanguageRow(onClick: () -> Unit) {
    val current = L10n.current
    val name = L10n.languages.firstOrNull { it.tag == current }?.name ?: stringResource(R.string.language_follow_system)
    ListRow(onClick = onClick, headline = { RowIcon("language", 22f); RowLabel(stringResource(R.string.settings_language)) },
        trailing = { Text(name, color = Tok.textSecondary, fontSize = 15.sp); Chevron() })
}

/** Version, the update status with "check for updates", and automatic downloads. */
@Composable
private fun AboutRows(context: Context, onUpdate: () -> Unit) {
    val version = remember { context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "-" }
    ValueRow(stringResource(R.string.settings_version), version)
    RowDivider(false)
    val update by AppUpdater.state.collectAsState()
    val recorderState by AppServices.recorder.state.collectAsState()
    // While recording or navigating, a found update waits; its row says so.
    val busy = recorderState != TrackRecorder.State.IDLE || AppServices.navigator.state != TrackNavigator.State.IDLE
    val state = update
    val status: Pair<String, Color> = when {
        busy && (state is AppUpdater.State.Available || state is AppUpdater.State.Ready) ->
            stringResource(R.string.update_after_recording) to Tok.textSecondary
        state == AppUpdater.State.Checking -> stringResource(R.string.update_checking) to Tok.textSecondary
        state == AppUpdater.State.UpToDate -> stringResource(R.string.update_up_to_date) to Tok.textSecondary
        state is AppUpdater.State.Available -> stringResource(R.string.update_found, state.info.versionName) to Tok.accent
        state is AppUpdater.State.Downloading ->
            stringResource(R.string.update_downloading, (state.progress * 100f).toInt()) to Tok.textSecondary
        state is AppUpdater.State.Ready -> stringResource(R.string.update_ready, state.info.versionName) to Tok.accent
        state == AppUpdater.State.Installing -> stringResource(R.string.update_installing) to Tok.textSecondary
        state is AppUpdater.State.Failed -> state.message to Tok.danger
        else -> "" to Tok.textSecondary
    }
    val (label, color) = status
    // A found or downloaded update is taken up by the screen's update dialog once the sheet is
    // closed; the row checks now in every state, a manual check that shows that dialog again after "Later".
    ListRow(onClick = {
        if (state is AppUpdater.State.Available || state is AppUpdater.State.Ready) onUpdate()
        AppUpdater.check(true)
    }, headline = { Text(label, color = color, fontSize = 15.sp) },
        trailing = { Text(stringResource(R.string.settings_check_update), color = Tok.accent, fontSize = 15.sp) })
    RowDivider(false)
    // Read once from the updater's preferences; the toggle writes them back.
    val autoDownload = remember { mutableStateOf(AppUpdater.prefs.getBoolean("autoDownload", true)) }
    ToggleRow(stringResource(R.string.settings_auto_download), autoDownload.value) {
        autoDownload.value = it
        AppUpdater.prefs.edit().putBoolean("autoDownload", it).apply()
    }
}

@Composable
private fun RowIcon(name: String, size: Float) = MSIcon(name, size = size, tint = Tok.textSecondary)

@Composable
private fun RowLabel(text: String, color: Color = Tok.textPrimary) = Text(text, color = color, fontSize = 15.sp)

@Composable
private fun Chevron() = MSIcon("chevron_right", size = 20f, tint = Tok.textSecondary)
