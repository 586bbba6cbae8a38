package com.braderio.trailog.ui

import androidx.compose.runtime.Composable
import com.braderio.trailog.model.Track

// The track corridor download page (offline maps) is not in the build yet: until it is, opening it
// shows nothing over the track's page.

@Composable
fun OfflineDownloadScreen(track: Track, onDismiss: () -> Unit) {}
