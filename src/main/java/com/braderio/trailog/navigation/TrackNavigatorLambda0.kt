package com.braderio.trailog.navigation

import android.location.Location

/** Location listener of a navigation session: every fix goes to the navigator, which filters on accuracy itself. */
class TrackNavigatorLambda0(private val navigator: TrackNavigator) : (Location, Boolean) -> Unit {
    /**
     * isUseful is ignored; false asks for the usual update, not the whole-route search a start
     * uses.
     */
    override fun invoke(fix: Location, isUseful: Boolean) = navigator.update(fix, false)
}
