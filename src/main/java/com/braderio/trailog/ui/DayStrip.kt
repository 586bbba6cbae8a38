package com.braderio.trailog.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.braderio.trailog.geo.TrackDay
import com.braderio.trailog.util.DateFmt
import com.itrailog.app.R

/**
 * The focused track's day pills: the whole track, then each of its days. A tap hands over the
 * day's start ([TrackDay.day]), or null for the whole track.
 */
@Composable
fun DayStrip(days: List<TrackDay>, activeDayStartMillis: Long?, onTap: (Long?) -> Unit) {
    Row(
        Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DayPill(stringResource(R.string.day_focus_whole_track), activeDayStartMillis == null) { onTap(null) }
        for (d in days) {
            val label = stringResource(R.string.day_number_date, d.number, DateFmt.format("MMMd", d.day, d.zone))
            DayPill(label, d.day == activeDayStartMillis) { onTap(d.day) }
        }
    }
}
