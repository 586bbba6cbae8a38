/*
 * Restart block shared by two composables. The private constructor stores every field as nullable.
 * classId, set only through the two public constructors, picks whether invoke re-runs FinishCard
 * or FeatureTourOverlay with the captured arguments. The incoming slotTableChanged is not read.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

import com.braderio.trailog.model.Track

// Restarts FinishCard (classId 0) or FeatureTourOverlay on recomposition.
class FinishCardLambda4 private constructor(
    private val classId: Int,
    private val track: Track? = null,
    private val onFirstAction: (() -> Unit)? = null,
    private val onSecondAction: (() -> Unit)? = null,
    private val modifier: Modifier? = null,
    private val dock: FinishDock? = null,
    private val map: Map<*, *>? = null,
    private val integer: Int? = null,
    private val text: String? = null,
    private val onTourStep: ((Any?) -> Unit)? = null,
    private val onDismiss: (() -> Unit)? = null,
) : (Composer, Int) -> Unit {
    /**
     * Builds the FinishCard variant (classId 0) from the track, both actions, the modifier and the
     * dock.
     */
    constructor(track: Track, onFirstAction: () -> Unit, onSecondAction: () -> Unit, modifier: Modifier, dock: FinishDock, i: Int) : this(
        0,
        track = track,
        onFirstAction = onFirstAction,
        onSecondAction = onSecondAction,
        modifier = modifier,
        dock = dock,
    )
    /**
     * Builds the FeatureTourOverlay variant; integer may stay null and is passed on unchanged as
     * step.
     */
    constructor(map: Map<*, *>, integer: Int?, text: String, onTourStep: (Any?) -> Unit, onDismiss: () -> Unit, i: Int) : this(
        1,
        map = map,
        integer = integer,
        text = text,
        onTourStep = onTourStep,
        onDismiss = onDismiss,
    )

    override fun invoke(composer: Composer, slotTableChanged: Int) {
        // Each public constructor fills exactly the fields its branch unwraps with !!, so those
        // assertions hold for any instance built through them.
        if (classId == 0) {
            FinishCard(
                track = track!!,
                onFirstAction = onFirstAction!!,
                onSecondAction = onSecondAction!!,
                modifier = modifier!!,
                dock = dock!!,
                composer = composer,
                changed = updateChangedFlags(1),
            )
        } else {
            FeatureTourOverlay(
                rects = map!!,
                step = integer,
                stopLabel = text!!,
                onStep = onTourStep!!,
                onDismiss = onDismiss!!,
                composer = composer,
                changed = updateChangedFlags(3079),
            )
        }
    }
}
