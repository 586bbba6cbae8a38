/*
 * Builds the body of the map settings bottom sheet: a header row with a centered title and a close
 * button, followed by a scrolling column of list sections. Compose calls the class as a
 * ColumnScope content slot, and the whole body is skipped when the change flags allow it. Each
 * section gets its title and footer strings plus a remembered composable body built from the
 * constructor values it needs. Section bodies share state only through the objects passed to them,
 * such as the photo access flag created here. One scroll state drives both the column scrolling
 * and the sheet scroll modifier.
 */
package com.braderio.trailog.ui

import android.content.Context
import android.os.PowerManager

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.braderio.trailog.app.Settings
import com.braderio.trailog.design.DarkSheetWindow
import com.braderio.trailog.design.ListSection
import com.braderio.trailog.design.ListsKtLambda6
import com.braderio.trailog.design.sheetContentScroll
import com.braderio.trailog.photos.PhotoAccessSheet
import com.braderio.trailog.photos.photoRevision
import com.itrailog.app.R

import kotlinx.coroutines.CoroutineScope

/**
 * Holds every value the sheet body needs, captured once at construction. Implementing Function3
 * lets it be passed wherever a composable taking ColumnScope, Composer and change flags is
 * expected.
 */
class MapSettingsSheetKtLambda4(
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val onDismiss: () -> Unit,
    private val settings: Settings,
    private val cacheState: MutableState<*>,
    private val showSavedState: MutableState<*>,
    private val showSavedFlag: MutableState<*>,
    private val context: Context,
    private val photosState: MutableState<*>,
    // Passed in by the caller but not used by this block.
    unusedState: MutableState<*>,
    private val timestamp: ParcelableSnapshotMutableLongState,
    private val mapStyleState: MutableState<*>,
    private val displayState: MutableState<*>,
    private val autoPauseState: MutableState<*>,
    private val voiceState: MutableState<*>,
    private val onReset: () -> Unit,
    private val resetState: MutableState<*>,
    private val reportState: MutableState<*>,
    private val reportTarget: MutableState<*>
) : Function3<ColumnScope, Composer, Int, Unit> {
    /**
     * Runs on each composition of the slot. The changed bits come from the caller and decide below
     * whether the body may be skipped.
     */
    override operator fun invoke(
        columnScope: ColumnScope,
        composer: Composer,
        changed: Int
    ) {
        // The body runs unless the masked flags equal 16. For example, changed = 0x10 gives 0x10 &
        // 0x11 = 16, so the first argument is false and the composer may skip. With changed = 0x11
        // the result is 17, so the first argument is true and the body runs.
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            // Emitted before the header so it is part of the sheet content on every composition.
            DarkSheetWindow()
            // The title and the close button share one Box so they overlap on a single row. The
            // title stays centered regardless of the button's width.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
            ) {
                Text(
                    text = stringResource(R.string.settings_title),
                    modifier = Modifier.align(Alignment.Center),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // Tapping calls onDismiss directly. The button's label comes from
                // closeButtonContent rather than being built here.
                TextButton(
                    onClick = onDismiss,
                    modifier = Modifier.align(Alignment.CenterEnd),
                    content = closeButtonContent,
                )
            }
            // This one scroll state is given to both verticalScroll and sheetContentScroll, so
            // they observe the same position.
            val scroll = rememberScrollState()
            // Keyed on scope, sheetState and onDismiss, so the same instance is reused until one
            // of them changes. This gives sheetContentScroll a stable argument across
            // recompositions.
            val collapseSheet = remember(scope, sheetState, onDismiss) {
                MapCardsKtLambda9(scope, sheetState, onDismiss, 12)
            }
            // Sections are spaced 24dp apart. Modifier order matters here: padding and
            // navigationBarsPadding come after the scroll modifiers, so they inset the content
            // inside the scrolling area.
            Column(
                verticalArrangement = Arrangement.spacedBy(24.dp),
                modifier = Modifier
                    .verticalScroll(scroll)
                    .sheetContentScroll(scroll, collapseSheet)
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 24.dp)
                    .navigationBarsPadding(),
            ) {
                // MapSettingsSheetKtLambda8 is reused for four sections with different state
                // objects and trailing integers. The first argument to rememberComposableLambda
                // keeps each body distinct.
                ListSection(
                    footer = stringResource(R.string.settings_map_cache_footer),
                    content = rememberComposableLambda(
                        -1174941042, true, MapSettingsSheetKtLambda8(settings, cacheState, 1)
                    ),
                )
                // NavPanelKtLambda0 is reused for the report section below with different
                // arguments.
                ListSection(
                    footer = stringResource(R.string.settings_show_saved_footer),
                    content = rememberComposableLambda(
                        -189518985, true, NavPanelKtLambda0(settings, showSavedState, showSavedFlag, 4)
                    ),
                )
                // collectAsState on these tag flows returns State objects that trigger
                // recomposition when the flows emit. Both are handed to the photos section body.
                val photosSpots = settings.photosOnMap.tags.collectAsState()
                val photoMatches = settings.photoMatch.tags.collectAsState()
                photoRevision()
                // Remembered without keys, so the flag starts false and survives recomposition for
                // as long as this block stays composed.
                val photoAccessState = remember { mutableStateOf(false) }
                if (photoAccessState.value) {
                    // The same flag instance is given to the object passed to PhotoAccessSheet and
                    // to the photos section body, so both share the sheet's visibility state.
                    PhotoAccessSheet(remember { MapScreenKtLambda7(photoAccessState, 3) })
                }
                // The footer joins two string resources with a blank line between them.
                ListSection(
                    title = stringResource(R.string.settings_photos),
                    footer = stringResource(R.string.settings_photos_footer) + "\n\n" +
                        stringResource(R.string.photo_match_footer),
                    content = rememberComposableLambda(
                        1929531990,
                        true,
                        MapSettingsSheetKtLambda16(
                            settings, context, photosSpots, photoMatches, photosState, photoAccessState
                        ),
                    ),
                )
                // MapScreenKtLambda46 is used by three sections, each with a different leading
                // integer and different arguments.
                ListSection(
                    content = rememberComposableLambda(
                        -246384331, true, MapScreenKtLambda46(6, context, timestamp)
                    ),
                )
                ListSection(
                    content = rememberComposableLambda(
                        1872666644, true, MapScreenKtLambda78(mapStyleState, 7)
                    ),
                )
                ListSection(
                    title = stringResource(R.string.settings_display),
                    content = rememberComposableLambda(
                        -303249677, true, MapSettingsSheetKtLambda8(settings, displayState, 2)
                    ),
                )
                ListSection(
                    title = stringResource(R.string.settings_recording),
                    footer = stringResource(R.string.settings_auto_pause_footer),
                    content = rememberComposableLambda(
                        1815801298, true, MapSettingsSheetKtLambda8(settings, autoPauseState, 3)
                    ),
                )
                // Remembered without keys, so the power manager is queried once when this block
                // enters composition. The value is not re-read while the sheet stays open.
                val batteryIgnored = remember {
                    context.getSystemService(PowerManager::class.java)
                        .isIgnoringBatteryOptimizations(context.packageName)
                }
                // The vendor tip is appended on a new line only when it is non-null. Otherwise the
                // footer is the plain background string.
                ListSection(
                    title = stringResource(R.string.settings_background),
                    footer = stringResource(R.string.settings_background_footer) +
                        (vendorTip?.let { tip -> "\n$tip" } ?: ""),
                    content = rememberComposableLambda(
                        -360115023, true, ListsKtLambda6(1, context, batteryIgnored)
                    ),
                )
                ListSection(
                    title = stringResource(R.string.settings_navigation),
                    footer = stringResource(R.string.settings_voice_footer),
                    content = rememberComposableLambda(
                        1758935952, true, MapSettingsSheetKtLambda8(settings, voiceState, 0)
                    ),
                )
                // This section gets onReset and resetState rather than settings.
                ListSection(
                    content = rememberComposableLambda(
                        -416980369, true, MapScreenKtLambda46(8, onReset, resetState)
                    ),
                )
                ListSection(
                    title = stringResource(R.string.settings_about),
                    footer = stringResource(R.string.settings_update_footer),
                    content = rememberComposableLambda(
                        1293217733, true, MapScreenKtLambda46(5, onDismiss, context)
                    ),
                )
                ListSection(
                    footer = stringResource(R.string.settings_telemetry_footer),
                    content = rememberComposableLambda(
                        -882698588, true, MapScreenKtLambda47(2, settings)
                    ),
                )
                // Receives the coroutine scope along with the report state and target.
                ListSection(
                    footer = stringResource(R.string.settings_report_footer),
                    content = rememberComposableLambda(
                        1236352387, true, NavPanelKtLambda0(scope, reportState, reportTarget, 3)
                    ),
                )
            }
        } else {
            // Keeps the composer's group structure intact when the body is skipped, so the
            // previously emitted UI is reused.
            composer.skipToGroupEnd()
        }
    }
}
