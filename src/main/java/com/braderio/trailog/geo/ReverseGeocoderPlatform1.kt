/*
 * Keeps label and result for a suspended ReverseGeocoder.platform call. invokeSuspend stores the
 * result, sets the top bit of label and calls platform again with null arguments.
 */
package com.braderio.trailog.geo

import kotlin.coroutines.jvm.internal.ContinuationImpl

class ReverseGeocoderPlatform1(@JvmField val geocoder: ReverseGeocoder, completion: ContinuationImpl?) : ContinuationImpl(completion) {
    var label: Int = 0
    var result: Any? = null
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return geocoder.platform(null, null, this)
    }

}
