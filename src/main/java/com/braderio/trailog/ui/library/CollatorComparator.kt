/*
 * Orders waypoints and tracks alphabetically with a supplied Collator, so the order follows that
 * collator's locale rules rather than raw character codes.
 */
package com.braderio.trailog.ui.library

import com.braderio.trailog.model.Track
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.model.displayName
import java.text.Collator

internal class CollatorComparator(
    private val collator: Collator,
) : Comparator<Waypoint> {
    override fun compare(a: Waypoint, b: Waypoint): Int {
        // Waypoints compare on displayName, while tracks compare on name.
        return collator.compare(a.displayName, b.displayName)
    }
}

internal class TrackNameComparator(
    private val collator: Collator,
) : Comparator<Track> {
    override fun compare(a: Track, b: Track): Int {
        return collator.compare(a.name, b.name)
    }
}
