/*
 * Bridges a Geocoder.GeocodeListener callback to a cancellable coroutine: a successful geocode
 * resumes it with the address list, and an error resumes it with null, discarding the message.
 */
package com.braderio.trailog.geo

import android.location.Address
import android.location.Geocoder

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

class ReverseGeocoderPlatformList111(@JvmField val cont: CancellableContinuation<List<Address>?>) : Geocoder.GeocodeListener {
    override fun onError(errorMessage: String?) {
        cont.resume(null)
    }

    override fun onGeocode(addresses: MutableList<Address>) {
        cont.resume(addresses)
    }
}
