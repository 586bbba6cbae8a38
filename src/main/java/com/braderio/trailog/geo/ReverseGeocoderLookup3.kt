/*
 * Holds the suspended state of ReverseGeocoder.lookup between resumptions: label, the saved
 * latLon, placeName and Found outcome, plus the last result. invokeSuspend records that result,
 * sets the sign bit of label and calls lookup again.
 */
package com.braderio.trailog.geo

import com.braderio.trailog.model.LatLon

import kotlin.coroutines.jvm.internal.ContinuationImpl

class ReverseGeocoderLookup3(@JvmField val geocoder: ReverseGeocoder, completion: ContinuationImpl?) : ContinuationImpl(completion) {
    var label: Int = 0
    var latLon: LatLon? = null
    var placeName: String? = null
    var found: ReverseGeocoder.Outcome.Found? = null
    var result: Any? = null
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return geocoder.lookup(null, null, this)
    }

}
