package com.braderio.trailog.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.MapSource

/** Map source content: title text, or the source options; [classId] picks which one. */
class OfflineMapsUiLambda51(
    private val source: MapSource,
    private val classId: Int,
) : @Composable () -> Unit {

    /** Recompose variant of [SourceOptions]. */
    constructor(source: MapSource) : this(source, 2)

    @Composable
    override fun invoke() {
        // Any classId other than 0 shows the source options, including the 2 set by the
        // one-argument constructor.
        when (classId) {
            0 -> Text(source.title, color = Tok.textPrimary)
            1 -> SourceOptions(source)
            else -> SourceOptions(source)
        }
    }
}
