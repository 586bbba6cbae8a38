package com.braderio.trailog.ui

import androidx.annotation.StringRes
import com.itrailog.app.R

/**
 * The places the feature tour points at, in tour order. Each stop is shown only once its anchor
 * has reported where it sits (see [tourAnchor]); [icon] heads its card.
 */
enum class TourStop(val icon: String, @StringRes val titleRes: Int, @StringRes val bodyRes: Int) {
    /**
     * Declaration order is the tour order, so moving an entry moves its place in the tour.
     */
    MAP("map", R.string.tour_map_title, R.string.tour_map_body),
    RECORD("radio_button_checked", R.string.record_start, R.string.tour_record_body),
    TRACKS("route", R.string.map_tracks_waypoints, R.string.tour_tracks_body),
}
