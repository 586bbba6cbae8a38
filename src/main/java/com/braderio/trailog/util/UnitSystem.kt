/*
 * Chooses metric or imperial units from the measurement system of the device's first configured
 * locale, read through ICU.
 */
package com.braderio.trailog.util

import android.content.res.Resources
import android.icu.util.LocaleData
import android.icu.util.ULocale

enum class UnitSystem(val raw: String) {
    METRIC("metric"), IMPERIAL("imperial");

    companion object {
        /**
         * The getter runs again on each read, so it follows locale changes.
         */
        val system: UnitSystem get() {
            val userLocale = Resources.getSystem().configuration.locales[0]
            val locale = ULocale.forLocale(userLocale)
            val measurementSystem = LocaleData.getMeasurementSystem(locale)

            // US and UK both map to IMPERIAL and SI to METRIC; any other value also falls back to
            // IMPERIAL.
            return when (measurementSystem) {
                LocaleData.MeasurementSystem.US -> IMPERIAL
                LocaleData.MeasurementSystem.UK -> IMPERIAL
                LocaleData.MeasurementSystem.SI -> METRIC
                else -> IMPERIAL
            }
        }
    }
}
