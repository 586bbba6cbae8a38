package com.braderio.trailog.model

import com.braderio.trailog.app.L10n
import com.braderio.trailog.util.DisplayNames
import com.itrailog.app.R

/** The name to show: a name generated automatically (in any language) is shown in the current one. */
val Track.displayName: String
    get() = if (DisplayNames.automaticTrack.matches(name)) DisplayNames.automatic(startDate) else name

/** An automatic "Waypoint N" name is shown in the current language, with its number. */
val Waypoint.displayName: String
    get() = DisplayNames.automaticWaypoint.matchEntire(name)?.groupValues?.get(1)?.toIntOrNull()
        ?.let { L10n.str(R.string.waypoint_default_name, it) } ?: name
