package com.braderio.trailog.map

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.braderio.trailog.app.L10n
import com.itrailog.app.R

// Basemap themes for the Vector source. The persisted id resolves through `from`;
// a missing or unknown id falls back to CLASSIC.
enum class VectorTheme(val id: String, @StringRes val titleRes: Int, @DrawableRes private val nightThumb: Int, @DrawableRes private val lightThumb: Int) {
    /**
     * The stored ids differ from the enum names. Changing an id would make saved choices fall back
     * to CLASSIC.
     */
    CLASSIC("google", R.string.map_theme_classic, R.drawable.map_theme_google_night, R.drawable.map_theme_google),
    FRESH("apple", R.string.map_theme_fresh, R.drawable.map_theme_apple_night, R.drawable.map_theme_apple),
    OUTDOOR("outdoor", R.string.map_theme_outdoor, R.drawable.map_theme_outdoor_night, R.drawable.map_theme_outdoor),
    MUTED("muted", R.string.map_theme_muted, R.drawable.map_theme_muted_night, R.drawable.map_theme_muted),
    VINTAGE("vintage", R.string.map_theme_vintage, R.drawable.map_theme_vintage_night, R.drawable.map_theme_vintage),
    CONTRAST("contrast", R.string.map_theme_contrast, R.drawable.map_theme_contrast_night, R.drawable.map_theme_contrast);

    /** Picker thumbnail for the night or the light appearance. */
    @DrawableRes fun thumbRes(night: Boolean): Int = if (night) nightThumb else lightThumb

    companion object {
        const val KEY = "mapVectorTheme"
        /**
         * A null, unknown or duplicate-free mismatch id yields CLASSIC. The first entry with a
         * matching id wins.
         */
        fun from(id: String?) = entries.firstOrNull { it.id == id } ?: CLASSIC
        /** The persisted theme, or CLASSIC when none is stored. */
        val current: VectorTheme
            get() = from(
                L10n.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
                    .getString(KEY, null)
            )
    }
}
