package com.braderio.trailog.map

import android.content.Context
import android.content.res.Configuration
import com.braderio.trailog.app.L10n

/**
 * Map appearance: dark, light, or following the system night mode.
 *
 * Persisted in SharedPreferences by [raw]; defaults to [DARK] when unset or unrecognised.
 */
enum class MapAppearance(
    /** The SharedPreferences / serialisation key for this appearance. */
    val raw: String,
) {
    /**
     * The raw strings are persisted, so renaming one makes stored selections fall back to DARK.
     */
    DARK("dark"),
    LIGHT("light"),
    SYSTEM("system");

    /** Whether the map renders in night style; [SYSTEM] follows the device's night mode. */
    fun isNight(context: Context): Boolean =
        when (this) {
            DARK -> true
            LIGHT -> false
            // uiMode packs several fields, so the mask isolates the night bits; any value other
            // than UI_MODE_NIGHT_YES, including undefined, counts as day.
            SYSTEM -> (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
        }

    /**
     * night reads the "mapAppearance" key from the "settings" preferences on every access, so a
     * changed selection takes effect on the next read.
     */
    companion object {
        /** Parses a persisted raw value; unknown or absent → the current default, [DARK]. */
        fun from(raw: String?): MapAppearance =
            entries.firstOrNull { it.raw == raw } ?: DARK

        /** Night mode from the persisted selection. */
        val night: Boolean
            get() = from(
                L10n.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("mapAppearance", null)
            ).isNight(L10n.getContext())
    }
}
