package com.braderio.trailog.ui

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.L10n
import com.braderio.trailog.design.ListRow
import com.braderio.trailog.design.Segmented
import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.MapAppearance
import com.braderio.trailog.map.MapSource
import com.braderio.trailog.map.VectorTheme
import com.itrailog.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A small secondary caption stacked above its [content]. */
@Composable
fun Labeled(label: String, content: @Composable () -> Unit) {
    // A fixed 6 dp gap between the caption and the content, whatever the content is.
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(label, color = Tok.textSecondary, fontSize = 13.sp)
        content()
    }
}

/**
 * Language picker sheet. The language current when the sheet opens is remembered and handed to
 * the sheet's content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LanguageSheet(onDismiss: () -> Unit) {
    // Captured once when the sheet is first composed. A language change made while the sheet is
    // open does not update this value, so the content keeps the opening language as its reference.
    val current = remember { L10n.current }
    ModalBottomSheet(onDismissRequest = onDismiss,
                     sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
                     containerColor = Tok.background, contentColor = Tok.textPrimary,
                     dragHandle = { BottomSheetDefaults.DragHandle() }) {
        languageSheetContent(onDismiss, current)
    }
}

/**
 * The map top bar's settings sheet: map source, map and navigation settings. It also opens the
 * language, offline maps, feedback and device report sheets over itself.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MapSettingsSheet(onDismiss: () -> Unit, onOpenSettings: () -> Unit) {
    val settings = AppServices.settings
    // collectAsState subscribes for as long as the sheet is in composition, so a change made
    // elsewhere shows up here without reopening.
    val mapSource = settings.mapSource.collectAsState()
    val units = settings.units.collectAsState()
    val coordinateFormat = settings.coordinateFormat.collectAsState()
    val autoPause = settings.autoPause.collectAsState()
    val navigationVoice = settings.navigationVoice.collectAsState()
    val showSavedTracks = settings.showSavedTracks.collectAsState()
    val showWaypoints = settings.showWaypoints.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The Device Report to examine; shown in a sheet over this one while showDeviceReport is set.
    var showDeviceReport by remember { mutableStateOf(false) }
    var deviceReportText by remember { mutableStateOf<String?>(null) }
    // These child sheets are composed before the settings sheet and only while their flag is set.
    // Each dismiss callback clears its own flag, which removes that sheet from composition.
    if (showDeviceReport) {
      DeviceReportSheet(deviceReportText) { showDeviceReport = false }
    }
    var showLanguage by remember { mutableStateOf(false) }
    if (showLanguage) LanguageSheet { showLanguage = false }
    var showFeedback by remember { mutableStateOf(false) }
    var showOffline by remember { mutableStateOf(false) }
    if (showOffline) OfflineMapsSheet { showOffline = false }
    if (showFeedback) FeedbackSheet { showFeedback = false }
    // Size of the app's files and cache dirs, measured once when the sheet opens.
    val cacheSize = remember { mutableLongStateOf(0L) }
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the size is measured once per opening of the sheet. It reads 0 until
        // the walk finishes, and later file changes are not reflected until the sheet is opened
        // again.
        cacheSize.longValue = withContext(Dispatchers.IO) { tileCacheSize(context) }
    }
    // Partially expandable; the drag handle resizes it.
    val sheetState = rememberModalBottomSheetState()
    // This sheet state leaves partial expansion allowed, unlike the language sheet, which skips
    // it.
    ModalBottomSheet(onDismissRequest = onDismiss,
                     sheetState = sheetState,
                     containerColor = Tok.background, contentColor = Tok.textPrimary,
                     dragHandle = { BottomSheetDefaults.DragHandle() }) {
        // Every setting is unwrapped with .value here, in MapSettingsSheet's own scope. Changing
        // any one of them recomposes the whole sheet content with fresh values.
        mapSettingsContent(scope, sheetState, onDismiss, settings, mapSource.value,
            showSavedTracks.value, showWaypoints.value, context, units.value, showOffline,
            cacheSize, { showLanguage = true }, coordinateFormat.value, autoPause.value,
            navigationVoice.value, onOpenSettings, { showFeedback = true }, deviceReportText,
            { deviceReportText = it; showDeviceReport = true })
    }
}

/** One source row. The whole row toggles; trailing glyph mirrors the selection state. */
@Composable
fun MapSourceRow(source: MapSource, selected: Boolean, onClick: () -> Unit) {
    // A single line: the name on the left, the selection glyph on the right.
    ListRow(onClick = onClick,
            trailing = { if (selected) Icon(Icons.Filled.Check, contentDescription = null, tint = Tok.accent) },
            headline = { Text(source.title, color = if (selected) Tok.accent else Tok.textPrimary) })
}

/**
 * Options for the selected source, shown under its row. Vector sources get the map-appearance
 * toggle and the [ThemePicker]; raster sources show their thumbnail, outlined in the accent
 * colour. Then the source's credit line, if it has one.
 */
@Composable fun SourceOptions(source: MapSource) {
    Column(modifier = Modifier.padding(bottom = 12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Only sources with a vector style get the appearance toggle and theme gallery. Any other
        // source falls through to the id table below. An id missing from that table yields 0, and
        // that source shows no thumbnail, so a new raster source needs its own entry there.
        if (source.vectorStyle != null) {
            // The selected value is read from the settings flow and written straight back to it.
            // The control therefore always reflects the stored appearance rather than holding
            // local state.
            Segmented(MapAppearance.entries, AppServices.settings.mapAppearance.collectAsState().value,
                label = { it.name }, onSelect = { AppServices.settings.mapAppearance.value = it },
                modifier = Modifier.padding(horizontal = 16.dp))
            ThemePicker()
        } else (if (source.vectorStyle != null) VectorTheme.current.thumbRes(MapAppearance.night) else when (source.id) {
            "ign.plan" -> R.drawable.map_thumb_ign_plan
            "ign.ortho" -> R.drawable.map_thumb_ign_ortho
            "hk.map" -> R.drawable.map_thumb_hk_map
            "tianditu.img" -> R.drawable.map_thumb_tianditu_img
            "tianditu.ter" -> R.drawable.map_thumb_tianditu_ter
            "tianditu.vec" -> R.drawable.map_thumb_tianditu_vec
            "swisstopo.map" -> R.drawable.map_thumb_swisstopo_map
            "nlsc.emap" -> R.drawable.map_thumb_nlsc_emap
            "nlsc.photo" -> R.drawable.map_thumb_nlsc_photo
            "osm" -> R.drawable.map_thumb_osm
            "gsi.std" -> R.drawable.map_thumb_gsi_std
            "swisstopo.image" -> R.drawable.map_thumb_swisstopo_image
            "cyclosm" -> R.drawable.map_thumb_cyclosm
            "opentopomap" -> R.drawable.map_thumb_opentopomap
            "hk.imagery" -> R.drawable.map_thumb_hk_imagery
            "gsi.photo" -> R.drawable.map_thumb_gsi_photo
            "usgs.imagery" -> R.drawable.map_thumb_usgs_imagery
            "usgs.topo" -> R.drawable.map_thumb_usgs_topo
            else -> 0
        }).takeIf { it != 0 }?.let { res ->
            Image(painter = painterResource(res), contentDescription = null,
                modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth().height(84.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .border(3.dp, Tok.accent, RoundedCornerShape(10.dp)),
                contentScale = ContentScale.Crop)
        }
        (if (source.creditRes != 0) L10n.str(source.creditRes) else source.credit)?.takeIf { it.isNotEmpty() }?.let {
            // A non-zero creditRes takes precedence over the plain credit string, even if credit
            // is set. A null or empty result shows no credit line at all.
            Text(it, modifier = Modifier.padding(horizontal = 16.dp), color = Tok.textDisabled, fontSize = 10.sp)
        }
    }
}

/** Horizontal gallery of the vector map themes. */
@Composable
fun ThemePicker() {
    val settings = AppServices.settings
    val setting = settings.vectorTheme.collectAsState()
    // Whether the map currently shows its night look.
    val midnight = settings.mapAppearance.collectAsState().value.isNight(LocalContext.current)
    // Items are spaced 12 dp apart. The 2 dp side padding keeps the first and last themes off the
    // row's edges.
    LazyRow(contentPadding = PaddingValues(horizontal = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        themeItems(settings, setting, midnight)
    }
}

/** Unfolds [content] downward from the top with a fade while [visible] is set, and folds it back
 *  up (fading out faster) when cleared. */
@Composable
fun Unfold(visible: Boolean, content: @Composable () -> Unit) {
    // Both directions anchor to the top edge, so the content grows downward and collapses back
    // upward. The exit fade lasts 200 ms against a 300 ms shrink, so the content is invisible
    // before the space finishes closing.
    AnimatedVisibility(visible = visible,
        enter = expandVertically(animationSpec = tween(300), expandFrom = Alignment.Top) + fadeIn(tween(300)),
        exit = shrinkVertically(animationSpec = tween(300), shrinkTowards = Alignment.Top) + fadeOut(tween(200)),
        content = { content() })
}

/** Total bytes of all files under the app's internal files and cache dirs. */
internal fun tileCacheSize(context: Context): Long =
    listOf(context.filesDir, context.cacheDir).sumOf { dir ->
        dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }
    }
