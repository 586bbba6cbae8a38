// Left out of the build: the navigation sections of the record panel (shown while both
// navigation and recording are active), dropped when MapScreenRecordPanelLambda came into the
// build in Compose form. Their content is the navigation panel's (NavPanelLambda0/3,
// GPSPanelLambda7), which is out of the build. Kept as they were in MapScreenRecordPanelLambda.kt
// (low-level Compose); they do not compile as they stand.
package com.braderio.trailog.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.internal.rememberComposableLambda

import com.braderio.trailog.app.AppServices
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.recording.TrackRecorder

// ---- MapScreenRecordPanelLambda: class comment ----
/*
/**
 * Content of the record panel's [AnimatedVisibility]: draws [RecordPanel], with the navigation
 * sections filled in while both navigation and recording are active.
 */
*/

// ---- MapScreenRecordPanelLambda.invoke: the navigation sections (before the detent callback) ----
/*
            // The replace group keeps the slot layout of the branch below separate, so switching
            // between navigating and not navigating replaces the remembered lambdas instead of
            // mismatching them.
            `$composer`.startReplaceGroup(1154200977)
            val activeNavigator = AppServices.getNavigator()
            val activeRecorder = AppServices.getRecorder()
            // Collected in composition so a units change or recorder state change recomposes the
            // navigation sections.
            val unitsState = collectAsState(AppServices.getSettings().units.flow, `$composer`, 0)
            val recState = collectAsState(activeRecorder.state, `$composer`, 0)
            val navigationMode: NavigationMode
            // The navigation sections are built only while both navigation and recording are
            // active; otherwise the panel gets an empty mode.
            if (activeNavigator.state != TrackNavigator.State.IDLE && recState.value != TrackRecorder.State.IDLE) {
                navigationMode = NavigationMode(
                    rememberComposableLambda(
                        -1147864362,
                        true,
                        NavPanelLambda0(pinnedDistance, unitsState, recState, 0),
                        `$composer`,
                        54,
                    ),
                    rememberComposableLambda(
                        -1275171729,
                        true,
                        GPSPanelLambda7(16, activeNavigator, recState),
                        `$composer`,
                        54,
                    ),
                    rememberComposableLambda(
                        -144385104,
                        true,
                        GPSPanelLambda7(17, pinnedDistance, unitsState, false),
                        `$composer`,
                        54,
                    ),
                    rememberComposableLambda(
                        986401521,
                        true,
                        NavPanelLambda3(activeNavigator, unitsState, 0),
                        `$composer`,
                        54,
                    ),
                    true,
                )
            } else {
                // All sections null and the flag false tell the panel to draw without navigation
                // content.
                navigationMode = NavigationMode(null, null, null, null, false)
            }
            `$composer`.endReplaceGroup()
*/

// ---- MapScreenRecordPanelLambda.invoke: the RecordPanel argument that carried them ----
/*
                modeState = navigationMode,
*/
