/*
 * When needs is true and a location is known, stores that location as the anchor and looks up its
 * address, with loaded false during the lookup.
 */
package com.braderio.trailog.ui

import android.location.Location
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.braderio.trailog.geo.ReverseGeocoder
import com.braderio.trailog.model.LatLon
import kotlinx.coroutines.CoroutineScope

class MapCardsPositionCardClosure1x1(
    private val needs: Boolean,
    private val loc: State<Location?>,
    private val anchor: MutableState<Location?>,
    private val loaded: MutableState<Boolean>,
    private val address: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A null location ends the run with no state touched.
        val current = loc.value ?: return
        if (needs) {
            anchor.value = current
            loaded.value = false
            // If this call throws or is cancelled, loaded is never set back to true.
            address.value = ReverseGeocoder.address(LatLon(current.latitude, current.longitude))
            loaded.value = true
        }
    }
}
