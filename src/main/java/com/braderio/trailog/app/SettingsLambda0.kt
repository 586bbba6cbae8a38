/*
 * Writes a single setting into a SharedPreferences.Editor under the given key. The branch chosen
 * by classId fixes the value's type. Enum-like values are stored as their string id or raw form,
 * and booleans are stored as booleans. The editor's commit or apply is left to the caller.
 */
package com.braderio.trailog.app

import android.content.SharedPreferences

import com.braderio.trailog.map.MapAppearance
import com.braderio.trailog.map.MapSource
import com.braderio.trailog.photos.PhotoMatch
import com.braderio.trailog.util.CoordinateFormat
import com.braderio.trailog.util.UnitSystem

// Several merged lambdas share this class; classId selects which body runs.
class SettingsLambda0(val classId: Int) : Function3<Any?, Any?, Any?, Unit> {
    /**
     * p1 must be an editor and p2 a String key, or the cast throws ClassCastException; a classId
     * outside 0 to 8 matches no branch and writes nothing.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (classId) {
            0 -> {
                val editor = p1 as SharedPreferences.Editor
                val key = p2 as String
                // Only the source's id string is persisted, not the object.
                val source = p3 as MapSource
                editor.putString(key, source.id)
            }
            1 -> {
                val editor = p1 as SharedPreferences.Editor
                val key = p2 as String
                val appearance = p3 as MapAppearance
                editor.putString(key, appearance.raw)
            }
            2 -> {
                val editor = p1 as SharedPreferences.Editor
                val key = p2 as String
                val value = p3 as String
                editor.putString(key, value)
            }
            3 -> {
                val editor = p1 as SharedPreferences.Editor
                val key = p2 as String
                // The nullable cast accepts null here, unlike the other branches.
                val system = p3 as UnitSystem?
                if (system == null) editor.remove(key) else editor.putString(key, system.raw)
            }
            4 -> {
                val editor = p1 as SharedPreferences.Editor
                val key = p2 as String
                val format = p3 as CoordinateFormat
                editor.putString(key, format.raw)
            }
            5 -> {
                val editor = p1 as SharedPreferences.Editor
                val key = p2 as String
                val match = p3 as PhotoMatch
                editor.putString(key, match.raw)
            }
            6 -> {
                val editor = p1 as SharedPreferences.Editor
                val key = p2 as String
                val value = p3 as String
                editor.putString(key, value)
            }
            7 -> {
                val editor = p1 as SharedPreferences.Editor
                val key = p2 as String
                val value = p3 as String
                editor.putString(key, value)
            }
            8 -> {
                val editor = p1 as SharedPreferences.Editor
                val key = p2 as String
                // A null p3 fails this cast, because Boolean here is non-nullable.
                val value = p3 as Boolean
                editor.putBoolean(key, value)
            }
        }
    }
}
