/*
 * Holds the arguments of one of two calls so they can be replayed with a composer: a navigation
 * arrow drawn at a size and heading, or a section label. Each secondary constructor fixes what
 * payload and flags hold, and invoke switches on classId to cast payload back and make the call.
 * The changed argument of invoke is not read.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import com.braderio.trailog.ui.library.TracksListKt

/**
 * Restart lambda for the navigation arrow (classId 0 and 1) or a section label (classId 2).
 */
class NavPanelLambda10 private constructor(
    val classId: Int,
    val size: Float,
    val payload: Any?,
    val flags: Int,
) : Function2<ComposerImpl, Int, Unit> {

    /**
     * Always classId 2; flags keeps defaults, which SectionLabel gets as its last argument, and
     * changed is dropped.
     */
    constructor(label: String?, size: Float, changed: Int, defaults: Int) : this(2, size, label, defaults)

    /**
     * The caller picks classId; flags keeps changed and payload holds the heading.
     */
    constructor(size: Float, heading: Double?, changed: Int, classId: Int) : this(classId, size, heading, changed)

    override fun invoke(impl: ComposerImpl, changed: Int) {
        when (classId) {
            0 -> {
                val heading = payload as Double?
                ChartsKt.NavArrow_kHDZbjc(size, heading, impl, AnchoredGroupPath.updateChangedFlags(flags or 1))
            }
            // Runs exactly the same call as classId 0.
            1 -> {
                val heading = payload as Double?
                ChartsKt.NavArrow_kHDZbjc(size, heading, impl, AnchoredGroupPath.updateChangedFlags(flags or 1))
            }
            else -> {
                val label = payload as String?
                TracksListKt.SectionLabel_rAjV9yQ(label, size, impl, AnchoredGroupPath.updateChangedFlags(1), flags)
            }
        }
    }
}
