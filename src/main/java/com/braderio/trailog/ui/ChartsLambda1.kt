/*
 * Turns one argument into display text or fills a semantics block, choosing the behaviour by
 * classId. captionWord serves as unit suffix, description or format argument depending on the
 * case. Ids 1 to 3, 7 to 9 and any unlisted id all set captionWord as the content description and
 * return Unit. Ids 0, 4, 5 and 6 return a String.
 */
package com.braderio.trailog.ui

import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription

import com.braderio.trailog.app.L10n
import com.braderio.trailog.util.UnitSystem
import com.itrailog.app.R

import java.util.Locale

import kotlin.math.roundToInt

/**
 * Value formatters, content descriptions and the unit system label, selected by [classId].
 */
class ChartsLambda1(
    val captionWord: String,
    val classId: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? = when (classId) {
        // roundToInt rounds ties upward, so 12.5 with captionWord "km" gives "13 km". A NaN input
        // makes roundToInt throw.
        0 -> "${(p0 as Double).roundToInt()} $captionWord"
        1 -> {
            (p0 as SemanticsConfiguration).contentDescription = captionWord
            Unit
        }
        2 -> {
            (p0 as SemanticsConfiguration).contentDescription = captionWord
            Unit
        }
        3 -> {
            (p0 as SemanticsConfiguration).contentDescription = captionWord
            Unit
        }
        4 -> {
            // A null unit system means the system default is followed
            when (p0 as UnitSystem?) {
                // captionWord is used only in this null case, as a format argument. The two named
                // systems use fixed short strings.
                null -> L10n.str(R.string.units_follow_system, captionWord)
                UnitSystem.METRIC -> L10n.str(R.string.units_metric_short)
                UnitSystem.IMPERIAL -> L10n.str(R.string.units_imperial_short)
            }
        }
        5 -> "${(p0 as Double).roundToInt()} $captionWord"
        // Locale.US keeps a dot as the decimal separator whatever the device locale, so 3.14159
        // with "mi" gives "3.1 mi".
        6 -> String.format(Locale.US, "%.1f %s", p0 as Double, captionWord)
        7 -> {
            (p0 as SemanticsConfiguration).contentDescription = captionWord
            Unit
        }
        8 -> {
            (p0 as SemanticsConfiguration).contentDescription = captionWord
            Unit
        }
        9 -> {
            (p0 as SemanticsConfiguration).contentDescription = captionWord
            Unit
        }
        else -> {
            (p0 as SemanticsConfiguration).contentDescription = captionWord
            Unit
        }
    }
}
