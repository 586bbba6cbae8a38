/*
 * Holds every argument of one InfoCard_Y1wRejs call, so the card can be drawn again later with a
 * new composer. Each call to invoke repeats the same call with the stored values.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.braderio.trailog.model.LatLon
import kotlin.ranges.LongRange

/**
 * The fields are kept in the same order that InfoCard_Y1wRejs takes its parameters, so invoke can
 * pass them straight through.
 */
class MapCardsKtExternalSyntheticLambda10(
    val firstText: String,
    val secondText: String,
    val thirdText: String,
    val items: List<*>,
    val firstLocation: LatLon,
    val longValue: Long,
    val firstAction: () -> Unit,
    val modifier: Modifier,
    val fourthText: String,
    val fifthText: String,
    val secondAction: () -> Unit,
    val pair: Pair<*, *>,
    val secondLocation: LatLon,
    val sixthText: String,
    val range: LongRange,
    val content: (Any?, Any?) -> Unit,
    val changed: Int,
    val defaults: Int,
) : (Any?, Any?) -> Unit {
    override fun invoke(rawComposer: Any?, flags: Any?) {
        // Setting the lowest bit of changed comes before updateChangedFlags. For example, a
        // changed of 6 is passed in as 7.
        InfoCard_Y1wRejs(
            firstText, secondText, thirdText, items, firstLocation, longValue, firstAction, modifier,
            fourthText, fifthText, secondAction, pair, secondLocation, sixthText, range, content,
            rawComposer as ComposerImpl, updateChangedFlags(changed or 1), defaults
        )
    }
}
