package com.braderio.trailog.ui.library

import androidx.compose.runtime.Composable
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.Waypoint

// The pages the library pushes whose content is not in the build yet (track detail, trim, waypoint
// page and editor): until they are, a pushed page shows only the sheet's own bar.

@Composable
fun TrackDetail(track: Track) {}

@Composable
fun TrackTrimScreen(track: Track, onDismiss: () -> Unit) {}
