package com.braderio.trailog.diagnostics

import androidx.compose.runtime.MutableState

import com.braderio.trailog.ui.trackColor

/** Numbered route markers: each day's start dot (the first day skipped), labelled with the day's
 *  number, limited to the filtered day when a day filter is set. */
internal fun updateDayMarks(
    focusedTrack: com.braderio.trailog.model.Track?,
    map: com.braderio.trailog.map.MapController,
    dayList: MutableState<List<com.braderio.trailog.geo.TrackDay>>,
    dayFilter: MutableState<Long?>,
    nav: com.braderio.trailog.app.AppNavigation,
    recolor: MutableState<List<com.braderio.trailog.model.Track>>,
) {
    val tr = focusedTrack
    // With no focused track the list is empty, which clears any shown marks.
    val marks = if (tr == null) emptyList() else {
        val f = dayFilter.value
        // The first day never gets a mark; a null filter keeps every later day.
        dayList.value.drop(1)
            .filter { f == null || it.day == f }
            .map { com.braderio.trailog.map.DayMark(it.number, it.start) }
    }
    // Dots take the line's own color; the saved-track color when no track is focused.
    val dc = tr?.let { trackColor(nav, recolor, it) } ?: com.braderio.trailog.design.Tok.trackSaved
    // The map is only updated when marks or color actually change.
    if (marks != map.dayMarks || dc != map.dayMarkColor) {
        map.dayMarks = marks; map.dayMarkColor = dc; map.applyDayMarks()
    }
}
