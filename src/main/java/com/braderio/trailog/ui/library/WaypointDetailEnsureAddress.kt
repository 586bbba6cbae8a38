/*
 * This suspending block has AddressLookup ensure an address for the bound waypoint; it does not
 * use the scope it receives.
 */
package com.braderio.trailog.ui.library

import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.model.Waypoint
import kotlinx.coroutines.CoroutineScope

internal class WaypointDetailEnsureAddress(
    private val store: TrackStore,
    private val waypoint: Waypoint,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AddressLookup.ensure(store, waypoint)
    }
}
