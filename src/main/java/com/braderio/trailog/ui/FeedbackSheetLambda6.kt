package com.braderio.trailog.ui

import androidx.compose.runtime.Composable

import com.braderio.trailog.photos.OthersTile
import com.braderio.trailog.photos.PhotoAccessSheet

/** Re-runs one of the sheets, or the others tile, with its captured arguments. */
class FeedbackSheetLambda6(
    val function: () -> Unit,
    val changed: Int,
    val kind: Int,
) : @Composable () -> Unit {
    /**
     * The third argument is ignored and kind is always 1, so this constructor only ever builds the
     * others-tile slot.
     */
    constructor(changed: Int, function: () -> Unit, ignored: Int) : this(function, changed, 1)

    @Composable
    override fun invoke() {
        // Kind 0 and kinds above 1 ignore changed; only the others tile receives it.
        when (kind) {
            0 -> FeedbackSheet(function)
            1 -> OthersTile(changed, function)
            else -> PhotoAccessSheet(function)
        }
    }
}
