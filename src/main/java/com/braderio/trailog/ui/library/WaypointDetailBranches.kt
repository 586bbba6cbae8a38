// Left out of the build: the waypoint editor's "Show in timeline" row, taken out of
// WaypointEditor (WaypointDetail.kt, between the note field and "View on map") when the editor came
// into the build. It moves a timeline (TimelineScope) that stands in no file: the app has no
// timeline to move. Kept as it was; it does not compile as it stands.
package com.braderio.trailog.ui.library

/*
                Row(
                    Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable {
                        // Moves the timeline to the waypoint's time.
                        waypoint.time?.let(TimelineScope::move)
                        onDismiss()
                    },
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    MSIcon("schedule", tint = Tok.textPrimary, size = 18f)
                    Text(
                        stringResource(R.string.action_show_in_timeline),
                        color = Tok.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium,
                    )
                }
*/
