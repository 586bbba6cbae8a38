/*
 * Holds the suspended state of ReverseGeocoder.placeName, namely label, the saved latLon and the
 * last result. On resumption it stores the result, sets the sign bit of label and re-enters
 * placeName.
 */
package com.braderio.trailog.geo

import com.braderio.trailog.model.LatLon

import kotlin.coroutines.jvm.internal.ContinuationImpl

class ReverseGeocoderPlaceName1(@JvmField val geocoder: ReverseGeocoder, completion: ContinuationImpl?) : ContinuationImpl(completion) {
    var label: Int = 0
    var latLon: LatLon? = null
    var result: Any? = null
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return geocoder.placeName(null, this)
    }

}
