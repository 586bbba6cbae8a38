/*
 * Renders the trailing action buttons for a row as a composable body that takes the composer and
 * the changed-flags integer and returns Unit. The two public constructors fix the variant and pack
 * their arguments into shared untyped fields. invoke casts those fields back, so each field must
 * hold the type its branch expects. Click handlers are cached in the composer's remembered slots.
 * A handler is rebuilt only when a compared input changes or its slot is still empty; otherwise
 * the same object is passed again. The handlers are LibrarySheetLambda65, MapCardsLambda11 and
 * TrackTrimLambda20 instances that carry the states they need.
 */
package com.braderio.trailog.ui

import android.content.Context
import androidx.compose.material3.MenuKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.ParagraphKt
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.ui.library.IconButton_cf5BqRc
import com.braderio.trailog.ui.library.TrackTrimLambda20
import com.braderio.trailog.ui.library.`_lambda$_596037157`
import com.itrailog.app.R

// Variant 0: edit and delete buttons of a waypoint; variant 1: text button of the track trim screen.
@Suppress("UNCHECKED_CAST")
class LibrarySheetLambda43 private constructor(
    val variant: Int,
    val subject: Any?,
    val owner: Any?,
    val store: TrackStore,
    val firstState: MutableState<*>,
    val secondState: MutableState<*>,
    val thirdState: MutableState<*>,
    val extra: Any?,
    val fourthState: MutableState<*>,
) : (Any?, Any?) -> Any? {

    /**
     * Waypoint form: context goes to owner and the list to extra. state through state3 fill
     * firstState through fourthState in order; firstState feeds the edit handler and the other
     * three go to the delete handler.
     */
    constructor(
        waypoint: Waypoint,
        context: Context,
        store: TrackStore,
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableState<*>,
        list: SnapshotStateList<*>,
        state3: MutableState<*>,
    ) : this(0, waypoint, context, store, state, state1, state2, list, state3)

    /**
     * Trim form reorders its arguments: state2 and state3 become firstState and secondState, the
     * two int states become thirdState and fourthState, and function goes to extra, matching the
     * casts in the trim branch.
     */
    constructor(
        list: List<*>,
        store: TrackStore,
        track: Track,
        state: ParcelableSnapshotMutableIntState,
        state1: ParcelableSnapshotMutableIntState,
        function: () -> Unit,
        state2: MutableState<*>,
        state3: MutableState<*>,
    ) : this(1, list, track, store, state2, state3, state, function, state1)

    override fun invoke(o: Any?, o1: Any?): Any? {
        val unit = Unit
        // rememberedValue returns this sentinel for a slot that was never written, so comparing
        // against it detects the first composition.
        val policy = Composer.Empty
        when (variant) {
            0 -> {
                val waypoint = subject as Waypoint
                val context = owner as Context
                val list = extra as SnapshotStateList<*>
                val composer = o as ComposerImpl
                val intValue = o1 as Int
                // Low flag bits equal to 2 report the inputs as unchanged; if the composer then
                // declines to execute, the whole group is skipped and the previous output stays.
                if (composer.shouldExecute(intValue and 1, (intValue and 3) != 2)) {
                    val editLabel = ParagraphKt.stringResource(R.string.action_edit, composer)
                    val changedInstance = composer.changedInstance(waypoint)
                    var onEdit = composer.rememberedValue()
                    if (changedInstance || onEdit === policy) {
                        onEdit = MapCardsLambda11(6, waypoint, firstState)
                        composer.updateRememberedValue(onEdit)
                    }
                    IconButton_cf5BqRc("edit", editLabel, 0L, onEdit as () -> Unit, composer, 6, 4)
                    val deleteLabel = ParagraphKt.stringResource(R.string.action_delete, composer)
                    // The non-short-circuit or makes every changedInstance call run, because each
                    // call reads and updates its own slot; stopping early would leave later slots
                    // out of step.
                    val changedDelete = composer.changedInstance(context) or
                        composer.changedInstance(store) or
                        composer.changedInstance(waypoint)
                    var onDelete = composer.rememberedValue()
                    if (changedDelete || onDelete === policy) {
                        // The trailing 0 selects the waypoint branch of LibrarySheetLambda65,
                        // which stages a confirmation instead of deleting at once.
                        val lambda = LibrarySheetLambda65(
                            context, secondState, thirdState, store, waypoint, list, fourthState, 0
                        )
                        composer.updateRememberedValue(lambda)
                        onDelete = lambda
                    }
                    IconButton_cf5BqRc("delete", deleteLabel, 0L, onDelete as () -> Unit, composer, 6, 4)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                val list = subject as List<*>
                val track = owner as Track
                val state = thirdState as ParcelableSnapshotMutableIntState
                val state1 = fourthState as ParcelableSnapshotMutableIntState
                val function = extra as () -> Unit
                val composer = o as ComposerImpl
                val intValue = o1 as Int
                if (composer.shouldExecute(intValue and 1, (intValue and 3) != 2)) {
                    // changed compares the int states and the callback by equality, while
                    // changedInstance compares the list, store and track by identity; firstState
                    // and secondState are not compared.
                    val changed = composer.changedInstance(list) or
                        composer.changedInstance(store) or
                        composer.changedInstance(track) or
                        composer.changed(state) or
                        composer.changed(state1) or
                        composer.changed(function)
                    var onClick = composer.rememberedValue()
                    if (changed || onClick === policy) {
                        val lambda = TrackTrimLambda20(
                            firstState, list, store, track, function, secondState, state, state1, 0
                        )
                        composer.updateRememberedValue(lambda)
                        onClick = lambda
                    }
                    MenuKt.TextButton(
                        onClick as () -> Unit, null, false, null, null, null,
                        `_lambda$_596037157`, composer, 805306368, 510
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
