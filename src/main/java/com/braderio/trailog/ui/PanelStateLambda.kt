/*
 * One Function1 does one of two jobs, chosen by classId. For 0, it sets scale and alpha on a
 * GraphicsLayerScope from a pressed Boolean in state and the enabled flag, and returns Unit. For
 * any other classId, it formats a Long millisecond value with DateFmt in the ZoneId held in state,
 * and returns the string. The argument type and the type of state.value must match the chosen
 * classId, or the casts throw ClassCastException.
 */
package com.braderio.trailog.ui

class PanelStateLambda(private val flag: Boolean, private val state: androidx.compose.runtime.MutableState<*>, private val classId: Int) :
    kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (classId) {
            0 -> {
                val layerScope = value as androidx.compose.ui.graphics.GraphicsLayerScope

                // Pressed: slightly shrunk and dimmed; disabled ([flag] false): faded out.
                layerScope.scaleX =
                    if (state.value as Boolean) {
                        0.94f
                    } else {
                        1f
                    }
                layerScope.scaleY =
                    if (state.value as Boolean) {
                        0.94f
                    } else {
                        1f
                    }
                // Disabled takes priority over pressed. A disabled control that is pressed is
                // still drawn at 0.4 alpha, although its scale still drops to 0.94.
                layerScope.alpha =
                    if (!flag) {
                        0.4f
                    } else if (state.value as Boolean) {
                        0.8f
                    } else {
                        1f
                    }
                return Unit
            }
            else -> {
                // The value passed in must be a Long here. Any other type fails this cast.
                val millis = value as Long

                // Time only when [flag] is set, otherwise month, day and time, in the zone held by [state].
                return com.braderio.trailog.util.DateFmt.format(
                    if (flag) {
                        "jm"
                    } else {
                        "MMMdjm"
                    },
                    millis,
                    state.value as java.time.ZoneId,
                )
            }
        }
    }
}
