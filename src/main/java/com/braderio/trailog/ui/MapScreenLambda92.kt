package com.braderio.trailog.ui

import com.braderio.trailog.model.Track


// Passes the captured track, or its id, to the captured callback; classId selects which.
class MapScreenLambda92(val function: Function1<*, *>, val track: Track, val classId: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        @Suppress("UNCHECKED_CAST")
        val callback = function as Function1<Any?, Any?>
        // Only classId 2 passes the whole Track, and every other id passes track.id, so the
        // callback must accept the matching type.
        when (classId) {
            0 -> callback.invoke(track.id)
            1 -> callback.invoke(track.id)
            2 -> callback.invoke(track)
            else -> callback.invoke(track.id)
        }
        return Unit
    }
}
