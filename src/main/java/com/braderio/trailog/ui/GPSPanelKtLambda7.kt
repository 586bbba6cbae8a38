/*
 * Bundles many small Compose bodies and one trim callback behind a single two-argument function
 * object: the constructor stores a selector and two captured values, and invoke picks a branch by
 * that selector. Most branches cast f$0 and f$1 back to the values they captured, treat p1 as the
 * ComposerImpl and p2 as the changed bits, and then either emit layout nodes and widgets or
 * re-invoke one composable with the captured arguments. Layout branches follow the composer's
 * fixed order: start a reusable node, create or reuse it, set its measure policy, locals, key hash
 * and modifier, emit the children, then end the node. Selector 26 delegates to trackStats. Any
 * selector outside 0 to 26 lands in the trim branch, where p1 is a TrimEdge and p2 an index rather
 * than composer data.
 */
package com.braderio.trailog.ui

import android.content.Context
import android.graphics.Bitmap
import android.location.Location
import android.text.format.Formatter

import androidx.collection.`ObjectListKt$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.`Arrangement$SpacedAligned`
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.MenuKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.text.ParagraphKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import com.braderio.trailog.app.LibrarySection
import com.braderio.trailog.app.Settings
import com.braderio.trailog.design.ComponentsKt
import com.braderio.trailog.design.ListsKt
import com.braderio.trailog.design.Tok
import com.braderio.trailog.design.Typeface
import com.braderio.trailog.diagnostics.Feedback
import com.braderio.trailog.location.SignalQuality
import com.braderio.trailog.map.OfflineMaps
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.navigation.TrackNavigator.State as TrackNavigatorState
import com.braderio.trailog.photos.PhotoViewsKt
import com.braderio.trailog.recording.TrackRecorder
import com.braderio.trailog.ui.library.TrackDetailKt
import com.braderio.trailog.ui.library.TracksListKt
import com.braderio.trailog.ui.library.TrimEdge
import com.braderio.trailog.update.AppUpdater
import com.braderio.trailog.update.UpdateInfo
import com.braderio.trailog.util.CoordinateFormat
import com.braderio.trailog.util.DateFmt
import com.braderio.trailog.util.Measure
import com.braderio.trailog.util.UnitSystem
import com.itrailog.app.R

import java.time.Instant
import java.time.LocalDate
import java.util.Locale

import kotlin.ResultKt
import kotlin.UnsignedKt

import okhttp3.internal.connection.Exchange

/**
 * Each instance is bound to one branch for its whole life, because the selector and both captured
 * values are read-only fields set once in a constructor. Calling invoke on an instance whose
 * fields or arguments do not have the types its branch expects fails with a ClassCastException at
 * the first cast.
 */
class GPSPanelKtLambda7 : Function2<Any?, Any?, Any?> {
    // Selects which of the bodies below this instance runs.
    @JvmField
    val `$r8$classId`: Int
    /**
     * f$0 and f$1 hold the two captured values, and their types depend on the branch. For example,
     * branch 0 stores two states, branch 1 a LatLon and a LongRange, and the trim branch keeps the
     * end-index state in f$0 and the start-index state in f$1.
     */
    @JvmField
    val `f$0`: Any?
    @JvmField
    val `f$1`: Any?

    constructor(marker: Int, classId: Int, first: Any?, second: Any?) {
        // Stores the selector, then the two captured values in the order they are given. invoke
        // later reads them back with the casts its branch expects.
        `$r8$classId` = classId
        `f$0` = first
        `f$1` = second
    }

    /**
     * This constructor takes the value for f$1 before the value for f$0. A caller that passes them
     * in the order of the other constructors gives each branch swapped types, and the first cast
     * fails.
     */
    constructor(classId: Int, second: Any?, first: Any?) {
        `$r8$classId` = classId
        `f$1` = second
        `f$0` = first
    }

    /**
     * Assigns the fields the same way as the first constructor, with the selector leading the
     * argument list.
     */
    constructor(classId: Int, first: Any?, second: Any?, flag: Boolean) {
        `$r8$classId` = classId
        `f$0` = first
        `f$1` = second
    }

    // Track summary: trip time range, then the statistics laid out two per row.
    private fun trackStats(composerArg: Any?, changedArg: Any?): Any? {
        // Here f$1 holds the Track and f$0 the unit-system state. An instance built the other way
        // round fails on this first cast, before anything is emitted.
        val track = `f$1` as Track
        val unitState = `f$0` as MutableState<*>
        val composer = composerArg as ComposerImpl
        val changed = changedArg as Int
        // The composer decides from the low bits of the changed flags whether this body must run.
        // When it may skip, the else branch calls skipToGroupEnd, which jumps over everything this
        // body would have emitted and keeps the slot table aligned with the previous pass.
        if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
            // Builds eight label and value pairs on each run. Every value except moving time reads
            // unitState.value during composition, so a change of unit system recomposes this body.
            // Pace is derived from averageSpeed rather than from a separate track field, and
            // moving time is wrapped in a Measure with an empty unit string.
            val stats = UnsignedKt.listOf(
                Pair(
                    ParagraphKt.stringResource(R.string.stat_moving_time, composer),
                    Measure(ResultKt.tripDuration(track.movingTime), "")
                ),
                Pair(
                    ParagraphKt.stringResource(R.string.stat_distance, composer),
                    ResultKt.distance(track.distance, unitState.value as UnitSystem)
                ),
                Pair(
                    ParagraphKt.stringResource(R.string.stat_avg_speed, composer),
                    ResultKt.speed(track.averageSpeed, unitState.value as UnitSystem)
                ),
                Pair(
                    ParagraphKt.stringResource(R.string.stat_max_speed, composer),
                    ResultKt.speed(track.maxSpeed, unitState.value as UnitSystem)
                ),
                Pair(
                    ParagraphKt.stringResource(R.string.stat_avg_pace, composer),
                    ResultKt.pace(track.averageSpeed, unitState.value as UnitSystem)
                ),
                Pair(
                    ParagraphKt.stringResource(R.string.stat_ascent, composer),
                    ResultKt.altitude(track.ascent, unitState.value as UnitSystem)
                ),
                Pair(
                    ParagraphKt.stringResource(R.string.stat_descent, composer),
                    ResultKt.altitude(track.descent, unitState.value as UnitSystem)
                ),
                Pair(
                    ParagraphKt.stringResource(R.string.stat_max_altitude, composer),
                    ResultKt.altitude(track.maxAltitude, unitState.value as UnitSystem)
                )
            )
            // The same spacedBy instance serves as the alignment part of every spaced arrangement
            // in this file; only the gap in dp differs between containers.
            val spacedBy = `Arrangement$spacedBy$1`.INSTANCE
            val start = `Alignment$Companion`.Start
            // The outer column puts 12dp between the time block and each stats row and aligns its
            // children to the start edge.
            val columnPolicy = ColumnKt.columnMeasurePolicy(`Arrangement$SpacedAligned`(12.0f, true, spacedBy), start,
                composer, 0)
            // Key hash, composition locals and the materialized modifier are read before
            // startReusableNode and written into the node right after it. Every layout container
            // in this file repeats this same sequence.
            val keyHash = composer.compoundKeyHash
            val locals = composer.currentCompositionLocalScope()
            val columnModifier = Modifier_jvmKt.materializeModifier(composer, Modifier)
            val constructor = `ComposeUiNode$Companion`.Constructor
            composer.startReusableNode()
            // On first composition a new layout node is created. On later passes the existing node
            // at this position is reused, and only its properties are pushed again.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
            // The setters run in a fixed order: measure policy, resolved locals, key hash, then
            // modifier.
            AnchoredGroupPath.set_impl(composer, columnPolicy, setMeasurePolicy)
            val setLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
            AnchoredGroupPath.set_impl(composer, locals, setLocals)
            val setKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
            // The key hash is written only when the node is new or the remembered hash differs, so
            // an unchanged node skips that update.
            if (composer.inserting || composer.rememberedValue() != keyHash) {
                `ObjectListKt$$ExternalSyntheticOutline0`.m(keyHash, composer, keyHash, setKeyHash)
            }
            val setModifier = `ComposeUiNode$Companion`.SetModifier
            AnchoredGroupPath.set_impl(composer, columnModifier, setModifier)
            // An inner column with a 2dp gap stacks the trip-time label above the date range.
            val timePolicy = ColumnKt.columnMeasurePolicy(`Arrangement$SpacedAligned`(2.0f, true, spacedBy), start,
                composer, 6)
            val timeKeyHash = composer.compoundKeyHash
            val timeLocals = composer.currentCompositionLocalScope()
            val timeModifier = Modifier_jvmKt.materializeModifier(composer, Modifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            AnchoredGroupPath.set_impl(composer, timePolicy, setMeasurePolicy)
            AnchoredGroupPath.set_impl(composer, timeLocals, setLocals)
            if (composer.inserting || composer.rememberedValue() != timeKeyHash) {
                `ObjectListKt$$ExternalSyntheticOutline0`.m(timeKeyHash, composer, timeKeyHash, setKeyHash)
            }
            AnchoredGroupPath.set_impl(composer, timeModifier, setModifier)
            val tripTimeLabel = ParagraphKt.stringResource(R.string.stat_trip_time, composer)
            // The label is drawn in the secondary text color at 12sp, so it reads as a caption
            // above the range.
            TextKt.Text__4IGK_g(tripTimeLabel, null, Tok.textSecondary, UnsignedKt.getSp(12), null, 0L, null, 0L, 0,
                false, 0, 0, null, composer, 3072, 0, 131058)
            val startDate = track.startDate
            // A track without an end date uses its start date instead. The range then shows the
            // same instant on both sides and counts as a single day below.
            val endDate = track.endDate ?: startDate
            val zone = track.zone
            // Both instants are placed in the track's own zone, and the current year is also taken
            // in that zone. The year and same-day checks therefore do not depend on the device's
            // default zone.
            val startTime = Instant.ofEpochMilli(startDate).atZone(zone)
            val endTime = Instant.ofEpochMilli(endDate).atZone(zone)
            // The year is left out when the whole trip lies in the current year.
            val skeleton = if (startTime.year == endTime.year && startTime.year == LocalDate.now(zone).year) {
                "MMMdjm"
            } else {
                "yMMMdjm"
            }
            // The end side uses the shorter skeleton "jm" when both ends fall on the same local
            // date. For example, a morning-to-afternoon trip shows the date only once, while a
            // trip that passes midnight repeats the full skeleton on both sides.
            val sameDay = startTime.toLocalDate() == endTime.toLocalDate()
            // The start text, a spaced en dash and the end text are passed to the helper in that
            // order to form the range string.
            val timeRange = `ObjectListKt$$ExternalSyntheticOutline0`.`m$1`(DateFmt.format(skeleton, startDate, zone),
                " \u2013 ", DateFmt.format(if (sameDay) "jm" else skeleton, endDate, zone))
            // The range uses the numeral style built with 17.0f, with its weight overridden to
            // Medium.
            val style = TextStyle.`copy_p1EtxEg$default`(Typeface.numeral(17.0f), 0L, FontWeight.Medium, null, 0L, 0L,
                null, 16777211)
            TextKt.Text__4IGK_g(timeRange, null, Tok.textPrimary, 0L, null, 0L, null, 0L, 0, false, 2, 0, style, composer,
                0, 3072, 57338)
            // Closes the inner column, so the stats rows that follow become siblings of the time
            // block inside the outer column.
            composer.end(true)
            // A replace group wraps the loop, so the varying number of row nodes sits in one group
            // that the composer can replace as a whole.
            composer.startReplaceGroup(-1689581875)
            // Pairs the stats two per row, so the eight entries give four rows. An odd count would
            // leave a final row holding a single metric.
            for (row in stats.chunked(2)) {
                // Each row spaces its metrics 16dp apart and aligns them to the top, so a label
                // that wraps does not shift its neighbour.
                val rowPolicy = RowKt.rowMeasurePolicy(`Arrangement$SpacedAligned`(16.0f, true, spacedBy),
                    `Alignment$Companion`.Top, composer, 0)
                val rowKeyHash = composer.compoundKeyHash
                val rowLocals = composer.currentCompositionLocalScope()
                val rowModifier = Modifier_jvmKt.materializeModifier(composer, Modifier)
                val rowConstructor = `ComposeUiNode$Companion`.Constructor
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(rowConstructor)
                } else {
                    composer.useNode()
                }
                AnchoredGroupPath.set_impl(composer, rowPolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                AnchoredGroupPath.set_impl(composer, rowLocals, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                val rowSetKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                    `ObjectListKt$$ExternalSyntheticOutline0`.m(rowKeyHash, composer, rowKeyHash, rowSetKeyHash)
                }
                AnchoredGroupPath.set_impl(composer, rowModifier, `ComposeUiNode$Companion`.SetModifier)
                // A nested replace group holds the metrics of a single row.
                composer.startReplaceGroup(1752093374)
                for (stat in row) {
                    // Every metric gets weight 1, so the two metrics in a row split the remaining
                    // width equally. A lone metric in a row would take all of it.
                    TrackDetailKt.Metric(stat.first, stat.second, LayoutWeightElement(1.0f, true), composer, 0)
                }
                // Ends run innermost first: the metric group, then the row node. A changed order
                // would mismatch the starts above.
                composer.end(false)
                composer.end(true)
            }
            // Closes the row-loop group and then the outer column, mirroring the two starts at the
            // top of the body.
            composer.end(false)
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Dispatches on the selector. For the composable branches p1 is the ComposerImpl and p2 the
     * changed bits, while the trim branch receives a TrimEdge and an index. Every path returns
     * Unit.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Both values are shared by the branches below. Empty is what rememberedValue returns for
        // a slot in which nothing has been stored yet, and the branches compare against it to
        // decide when to build a callback for the first time.
        val spacedBy = `Arrangement$spacedBy$1`.INSTANCE
        val empty = `Composer$Companion`.Empty
        when (`$r8$classId`) {
            // GPS accuracy panel with four label and value rows: horizontal, vertical, speed and
            // heading accuracy. With no location every value shows "--". When a location lacks a
            // given accuracy, the vertical, speed and heading rows show the gps_na text, while the
            // horizontal row still shows "--".
            0 -> {
                val locationState = `f$0` as MutableState<*>
                val unitState = `f$1` as State<*>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val horizontalLabel = ParagraphKt.stringResource(R.string.gps_horizontal, composer)
                    // Location.accuracy is in metres, so the unit system only decides how it is
                    // displayed. takeIf drops a location that carries no horizontal accuracy.
                    val horizontalFix = (locationState.value as Location?)?.takeIf { it.hasAccuracy() }
                    val horizontal = if (horizontalFix != null) {
                        ResultKt.accuracy(horizontalFix.accuracy.toDouble(), unitState.value as UnitSystem)
                    } else {
                        "--"
                    }
                    ChartsKt.Row2(horizontalLabel, horizontal, composer, 0)
                    val verticalLabel = ParagraphKt.stringResource(R.string.gps_vertical, composer)
                    val verticalFix = locationState.value as Location?
                    val vertical: String?
                    if (verticalFix == null) {
                        // Null and non-null locations open replace groups with different keys.
                        // Moving between having and not having a location replaces the group
                        // instead of reusing slots that were laid out for the other case.
                        composer.startReplaceGroup(-1805138913)
                        composer.end(false)
                        vertical = null
                    } else {
                        composer.startReplaceGroup(-1805138912)
                        if (verticalFix.hasVerticalAccuracy()) {
                            // The inner groups keep the has-accuracy and no-accuracy cases apart
                            // in the same way. Each case opens and closes its own group before the
                            // outer end.
                            composer.startReplaceGroup(1430649280)
                            composer.end(false)
                            vertical = ResultKt.accuracy(verticalFix.verticalAccuracyMeters.toDouble(),
                                unitState.value as UnitSystem)
                        } else {
                            // Without vertical accuracy, vertical takes the value the helper
                            // returns for R.string.gps_na under its own group key.
                            vertical = `ObjectListKt$$ExternalSyntheticOutline0`.m(composer, 1430651146,
                                R.string.gps_na, composer, false)
                        }
                        composer.end(false)
                    }
                    // A null result is only possible when there is no location, and it is shown as
                    // "--".
                    ChartsKt.Row2(verticalLabel, vertical ?: "--", composer, 0)
                    val speedLabel = ParagraphKt.stringResource(R.string.gps_speed, composer)
                    val speedFix = locationState.value as Location?
                    val speed: String?
                    if (speedFix == null) {
                        composer.startReplaceGroup(-1804935243)
                        composer.end(false)
                        speed = null
                    } else {
                        composer.startReplaceGroup(-1804935242)
                        if (speedFix.hasSpeedAccuracy()) {
                            composer.startReplaceGroup(855377492)
                            composer.end(false)
                            // The speed accuracy is converted to the chosen unit system first. The
                            // result is then prefixed with a plus-minus sign, followed by the
                            // measure's value and unit.
                            val measure = ResultKt.speed(speedFix.speedAccuracyMetersPerSecond.toDouble(),
                                unitState.value as UnitSystem)
                            speed = "\u00b1" + `ObjectListKt$$ExternalSyntheticOutline0`.`m$1`(measure.value, " ",
                                measure.unit)
                        } else {
                            // Same treatment as the vertical row: without speed accuracy, speed
                            // takes the helper's result for the gps_na resource.
                            speed = `ObjectListKt$$ExternalSyntheticOutline0`.m(composer, 855380877, R.string.gps_na,
                                composer, false)
                        }
                        composer.end(false)
                    }
                    ChartsKt.Row2(speedLabel, speed ?: "--", composer, 0)
                    val headingLabel = ParagraphKt.stringResource(R.string.gps_heading, composer)
                    val headingFix = locationState.value as Location?
                    var heading: String? = null
                    // Unlike the two rows above, the heading branch closes its outer group once,
                    // after the if. That single end pairs with whichever of the two starts ran.
                    if (headingFix == null) {
                        composer.startReplaceGroup(-1804690436)
                    } else {
                        composer.startReplaceGroup(-1804690435)
                        if (headingFix.hasBearingAccuracy()) {
                            composer.startReplaceGroup(280106119)
                            composer.end(false)
                            // Locale.US keeps the number formatting independent of the device
                            // locale. "%.0f" rounds to whole degrees, so an accuracy of 4.6
                            // becomes "±5°".
                            heading = String.format(Locale.US, "\u00b1%.0f\u00b0", headingFix.bearingAccuracyDegrees)
                        } else {
                            heading = `ObjectListKt$$ExternalSyntheticOutline0`.m(composer, 280108016,
                                R.string.gps_na, composer, false)
                        }
                    }
                    composer.end(false)
                    ChartsKt.Row2(headingLabel, heading ?: "--", composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Re-invokes WaypointPhotosSection with the captured coordinate and time range. p2 is
            // not read, and the changed flags passed on are derived from the fixed value given to
            // updateChangedFlags. The other short branches of this form follow the same pattern
            // with their own composable.
            1 -> {
                val coordinate = `f$0` as LatLon
                val timeRange = `f$1` as LongRange
                val composer = p1 as ComposerImpl
                PhotoViewsKt.WaypointPhotosSection(coordinate, timeRange, composer,
                    AnchoredGroupPath.updateChangedFlags(1))
            }
            2 -> {
                // Same re-invoke pattern for ZoomableImage, using the captured bitmap and
                // modifier.
                val bitmap = `f$0` as Bitmap
                val modifier = `f$1` as Modifier
                val composer = p1 as ComposerImpl
                PhotoViewsKt.ZoomableImage(bitmap, modifier, composer, AnchoredGroupPath.updateChangedFlags(49))
            }
            3 -> {
                // Same re-invoke pattern for the feedback type picker, using the current type and
                // its selection callback.
                val type = `f$0` as Feedback.Type
                val onSelect = `f$1` as Function1<Any?, Unit>
                val composer = p1 as ComposerImpl
                FeedbackSheetKt.TypePicker(type, onSelect, composer, AnchoredGroupPath.updateChangedFlags(1))
            }
            4 -> {
                // Same re-invoke pattern for a screenshot thumbnail and its click action.
                val shot = `f$0` as Shot
                val onClick = `f$1` as Function0<Unit>
                val composer = p1 as ComposerImpl
                FeedbackSheetKt.Thumbnail(shot, onClick, composer, AnchoredGroupPath.updateChangedFlags(1))
            }
            // Signal-quality legend. Each quality level gets a row with an icon, the level name, a
            // badge when it is the current level, and a description; a footer note follows the
            // rows.
            5 -> {
                val unitState = `f$1` as State<*>
                val current = `f$0` as SignalQuality
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The thresholds of 10 and 30 are given in metres, matching Location accuracy,
                    // and formatted in the chosen units. The fair text receives both thresholds;
                    // the good and poor texts receive one each.
                    val goodLimit = ResultKt.accuracy(10.0, unitState.value as UnitSystem)
                    val poorLimit = ResultKt.accuracy(30.0, unitState.value as UnitSystem)
                    // This group surrounds the list building and all legend rows, and it is closed
                    // after the loop.
                    composer.startReplaceGroup(-1960005867)
                    // Five entries in display order. The network and none descriptions take no
                    // format arguments.
                    val legend = UnsignedKt.listOf(
                        Pair(SignalQuality.GOOD,
                            ParagraphKt.stringResource(R.string.gps_legend_good, arrayOf<Any?>(goodLimit), composer)),
                        Pair(SignalQuality.FAIR,
                            ParagraphKt.stringResource(R.string.gps_legend_fair, arrayOf<Any?>(goodLimit, poorLimit),
                                composer)),
                        Pair(SignalQuality.POOR,
                            ParagraphKt.stringResource(R.string.gps_legend_poor, arrayOf<Any?>(poorLimit), composer)),
                        Pair(SignalQuality.NETWORK, ParagraphKt.stringResource(R.string.gps_legend_network, composer)),
                        Pair(SignalQuality.NONE, ParagraphKt.stringResource(R.string.gps_legend_none, composer))
                    )
                    // Each entry builds a row holding the icon and a column. The column holds a
                    // title row and the description note beneath it.
                    for ((quality, description) in legend) {
                        val rowPolicy = RowKt.rowMeasurePolicy(`Arrangement$SpacedAligned`(12.0f, true, spacedBy),
                            `Alignment$Companion`.Top, composer, 0)
                        val rowKeyHash = composer.compoundKeyHash
                        val rowLocals = composer.currentCompositionLocalScope()
                        val rowModifier = Modifier_jvmKt.materializeModifier(composer, Modifier)
                        val constructor = `ComposeUiNode$Companion`.Constructor
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
                        AnchoredGroupPath.set_impl(composer, rowPolicy, setMeasurePolicy)
                        val setLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
                        AnchoredGroupPath.set_impl(composer, rowLocals, setLocals)
                        val setKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                        if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                            `ObjectListKt$$ExternalSyntheticOutline0`.m(rowKeyHash, composer, rowKeyHash, setKeyHash)
                        }
                        val setModifier = `ComposeUiNode$Companion`.SetModifier
                        AnchoredGroupPath.set_impl(composer, rowModifier, setModifier)
                        // The icon receives false only for NONE, and its color is looked up from
                        // the quality level.
                        ComponentsKt.SpinningGlobe_EfRbmQ0(quality != SignalQuality.NONE, 28.0f,
                            ComponentsKt.getColor(quality), composer, 384)
                        val columnPolicy = ColumnKt.columnMeasurePolicy(`Arrangement$SpacedAligned`(2.0f, true,
                            spacedBy), `Alignment$Companion`.Start, composer, 6)
                        val columnKeyHash = composer.compoundKeyHash
                        val columnLocals = composer.currentCompositionLocalScope()
                        val columnModifier = Modifier_jvmKt.materializeModifier(composer, Modifier)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        AnchoredGroupPath.set_impl(composer, columnPolicy, setMeasurePolicy)
                        AnchoredGroupPath.set_impl(composer, columnLocals, setLocals)
                        if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                            `ObjectListKt$$ExternalSyntheticOutline0`.m(columnKeyHash, composer, columnKeyHash,
                                setKeyHash)
                        }
                        AnchoredGroupPath.set_impl(composer, columnModifier, setModifier)
                        // The title row centers the level name and the optional badge vertically,
                        // with 6dp between them.
                        val titlePolicy = RowKt.rowMeasurePolicy(`Arrangement$SpacedAligned`(6.0f, true, spacedBy),
                            `Alignment$Companion`.CenterVertically, composer, 54)
                        val titleKeyHash = composer.compoundKeyHash
                        val titleLocals = composer.currentCompositionLocalScope()
                        val titleModifier = Modifier_jvmKt.materializeModifier(composer, Modifier)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        AnchoredGroupPath.set_impl(composer, titlePolicy, setMeasurePolicy)
                        AnchoredGroupPath.set_impl(composer, titleLocals, setLocals)
                        if (composer.inserting || composer.rememberedValue() != titleKeyHash) {
                            `ObjectListKt$$ExternalSyntheticOutline0`.m(titleKeyHash, composer, titleKeyHash,
                                setKeyHash)
                        }
                        AnchoredGroupPath.set_impl(composer, titleModifier, setModifier)
                        val weight = FontWeight.SemiBold
                        TextKt.Text__4IGK_g(quality.label, null, Tok.textPrimary, UnsignedKt.getSp(14), weight, 0L,
                            null, 0L, 0, false, 0, 0, null, composer, 199680, 0, 131026)
                        // Badge on the quality the receiver currently reports.
                        if (quality == current) {
                            composer.startReplaceGroup(500891830)
                            val badge = ParagraphKt.stringResource(R.string.gps_current_badge, composer)
                            TextKt.Text__4IGK_g(badge,
                                OffsetKt.padding_VpY3zN4(ImageKt.background_bw27NRU(Modifier, Tok.accent,
                                    RoundedCornerShapeKt.CircleShape), 6.0f, 1.0f), Tok.onAccent,
                                UnsignedKt.getSp(11), weight, 0L, null, 0L, 0, false, 0, 0, null, composer, 199680, 0,
                                131024)
                            composer.end(false)
                        } else {
                            // An empty group stands in for the badge, so the slot structure stays
                            // parallel whether or not the badge is shown.
                            composer.startReplaceGroup(501254220)
                            composer.end(false)
                        }
                        // Closes the title row. The description note is then placed below it in
                        // the column, after which the column and the row are closed in that order.
                        composer.end(true)
                        ChartsKt.Note(description, composer, 0)
                        composer.end(true)
                        composer.end(true)
                    }
                    composer.end(false)
                    // The footer note follows the last of the five rows, outside the legend group.
                    ChartsKt.Note(ParagraphKt.stringResource(R.string.gps_legend_footer, composer), composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Re-invokes TrendChart with the captured samples and unit system.
            6 -> {
                val samples = `f$0` as ArrayList<*>
                val units = `f$1` as UnitSystem
                val composer = p1 as ComposerImpl
                ChartsKt.TrendChart(samples, units, composer, AnchoredGroupPath.updateChangedFlags(1))
            }
            // Confirm button of the name dialog. It is enabled only while the name state holds
            // text other than whitespace, so an empty or all-space name cannot be confirmed.
            7 -> {
                val onConfirm = `f$1` as Function0<Unit>
                val nameState = `f$0` as MutableState<*>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val enabled = !(nameState.value as String).isBlank()
                    // The click handler is rebuilt when onConfirm changes identity or on the first
                    // pass. Otherwise the remembered handler is reused across recompositions.
                    val confirmChanged = composer.changed(onConfirm)
                    var onClick = composer.rememberedValue()
                    if (confirmChanged || onClick == empty) {
                        onClick = `RecordPanelKt$$ExternalSyntheticLambda15`(onConfirm, nameState, 1)
                        composer.updateRememberedValue(onClick)
                    }
                    // The button content is a remembered composable lambda under a fixed key, and
                    // it receives nameState.
                    MenuKt.TextButton(onClick as Function0<Unit>, null, enabled, null, null, null,
                        Utils_jvmKt.rememberComposableLambda(103878973,
                            `MapScreenKt$$ExternalSyntheticLambda78`(nameState, 6), composer), composer, 805306368, 506)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            8 -> {
                // The click handler captures both states and is built only while its slot is
                // empty. Later passes keep the first handler and the state objects it captured.
                val primaryState = `f$0` as MutableState<*>
                val secondaryState = `f$1` as MutableState<*>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    var onClick = composer.rememberedValue()
                    if (onClick == empty) {
                        onClick = `MapScreenKt$$ExternalSyntheticLambda19`(primaryState, secondaryState, 2)
                        composer.updateRememberedValue(onClick)
                    }
                    MenuKt.TextButton(onClick as Function0<Unit>, null, false, null, null, null,
                        ChartsKt.`_lambda$_1122806190`, composer, 805306374, 510)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            9 -> {
                // Waypoint card actions laid out in a row 8dp apart: a copy button for the
                // waypoint's coordinate and a Details button.
                val waypoint = `f$0` as Waypoint
                val settings = `f$1` as Settings
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val rowPolicy = RowKt.rowMeasurePolicy(`Arrangement$SpacedAligned`(8.0f, true, spacedBy),
                        `Alignment$Companion`.Top, composer, 0)
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalScope()
                    val rowModifier = Modifier_jvmKt.materializeModifier(composer, Modifier)
                    val constructor = `ComposeUiNode$Companion`.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, rowPolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, locals, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                    val setKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        `ObjectListKt$$ExternalSyntheticOutline0`.m(keyHash, composer, keyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, rowModifier, `ComposeUiNode$Companion`.SetModifier)
                    ChartsKt.CopyButton(waypoint.coordinate, composer, 0)
                    val detailsLabel = ParagraphKt.stringResource(R.string.card_details, composer)
                    // The code uses or rather than ||, so both changedInstance calls run on every
                    // pass. The composer therefore sees the same sequence of checks whichever
                    // input changed.
                    val inputsChanged = composer.changedInstance(settings) or composer.changedInstance(waypoint)
                    var onDetails = composer.rememberedValue()
                    // The details handler is rebuilt when either the settings instance or the
                    // waypoint instance changes, so it never acts on stale values.
                    if (inputsChanged || onDetails == empty) {
                        onDetails = `MapCardsKt$$ExternalSyntheticLambda12`(settings, waypoint, 0)
                        composer.updateRememberedValue(onDetails)
                    }
                    ChartsKt.CardButton_cf5BqRc("info", detailsLabel, 0L, onDetails as Function0<Unit>, composer, 6)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            10 -> {
                val offRouteDistance = `f$0` as Double?
                val modifier = `f$1` as Modifier
                val composer = p1 as ComposerImpl
                ChartsKt.OffRouteAlert(offRouteDistance, modifier, composer, AnchoredGroupPath.updateChangedFlags(1))
            }
            11 -> {
                // Current-position card actions in a row: copy the location as a LatLon, and a
                // make-waypoint button. With no location, CopyButton receives null.
                val location = `f$0` as Location?
                val settings = `f$1` as Settings
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val rowPolicy = RowKt.rowMeasurePolicy(`Arrangement$SpacedAligned`(8.0f, true, spacedBy),
                        `Alignment$Companion`.Top, composer, 0)
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalScope()
                    val rowModifier = Modifier_jvmKt.materializeModifier(composer, Modifier)
                    val constructor = `ComposeUiNode$Companion`.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, rowPolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, locals, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                    val setKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        `ObjectListKt$$ExternalSyntheticOutline0`.m(keyHash, composer, keyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, rowModifier, `ComposeUiNode$Companion`.SetModifier)
                    ChartsKt.CopyButton(if (location != null) LatLon(location.latitude, location.longitude) else null,
                        composer, 0)
                    val waypointLabel = ParagraphKt.stringResource(R.string.card_make_waypoint, composer)
                    // As in the waypoint card, both checks always run. A different location
                    // instance rebuilds the make-waypoint handler.
                    val inputsChanged = composer.changedInstance(location) or composer.changedInstance(settings)
                    var onMakeWaypoint = composer.rememberedValue()
                    if (inputsChanged || onMakeWaypoint == empty) {
                        onMakeWaypoint = `MapCardsKt$$ExternalSyntheticLambda11`(0, location, settings)
                        composer.updateRememberedValue(onMakeWaypoint)
                    }
                    ChartsKt.CardButton_cf5BqRc("add_location_alt", waypointLabel, 0L,
                        onMakeWaypoint as Function0<Unit>, composer, 6)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            12 -> {
                // Re-invokes PositionCard with its click action and modifier.
                val onClick = `f$0` as Function0<Unit>
                val modifier = `f$1` as Modifier
                val composer = p1 as ComposerImpl
                ChartsKt.PositionCard(onClick, modifier, composer, AnchoredGroupPath.updateChangedFlags(1))
            }
            13 -> {
                // Re-invokes RecordingNameDialog with its confirm and dismiss callbacks.
                val onConfirm = `f$0` as Function1<Any?, Unit>
                val onDismiss = `f$1` as Function0<Unit>
                val composer = p1 as ComposerImpl
                MapScreenKt.RecordingNameDialog(onConfirm, onDismiss, composer,
                    AnchoredGroupPath.updateChangedFlags(1))
            }
            14 -> {
                // Coordinate format picker: a segmented control over every CoordinateFormat entry
                // in declaration order, with the current state value selected.
                val settings = `f$0` as Settings
                val formatState = `f$1` as State<*>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val entries = CoordinateFormat.entries
                    val selected = formatState.value as CoordinateFormat
                    // The label function is remembered once with no keys. The selection handler,
                    // by contrast, is rebuilt whenever the settings instance changes.
                    var labelOf = composer.rememberedValue()
                    if (labelOf == empty) {
                        labelOf = `NavPanelKt$$ExternalSyntheticLambda8`(12)
                        composer.updateRememberedValue(labelOf)
                    }
                    val settingsChanged = composer.changedInstance(settings)
                    var onSelect = composer.rememberedValue()
                    if (settingsChanged || onSelect == empty) {
                        onSelect = `MapSettingsSheetKt$$ExternalSyntheticLambda24`(settings, 7)
                        composer.updateRememberedValue(onSelect)
                    }
                    ListsKt.Segmented(entries, selected, labelOf as Function1<CoordinateFormat, String>,
                        onSelect as Function1<CoordinateFormat, Unit>, null, composer, 384, 16)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            15 -> {
                // Re-invokes MapSettingsSheet with its dismiss and open callbacks.
                val onDismiss = `f$0` as Function0<Unit>
                val onOpen = `f$1` as Function0<Unit>
                val composer = p1 as ComposerImpl
                MapSettingsSheetKt.MapSettingsSheet(onDismiss, onOpen, composer,
                    AnchoredGroupPath.updateChangedFlags(1))
            }
            16 -> {
                // Navigation status row, centered vertically with 8dp gaps. f$1 holds the
                // navigator and f$0 the recorder state; a state dot comes first, then one status
                // line.
                val navigator = `f$1` as TrackNavigator
                val recorderState = `f$0` as MutableState<*>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val rowPolicy = RowKt.rowMeasurePolicy(`Arrangement$SpacedAligned`(8.0f, true, spacedBy),
                        `Alignment$Companion`.CenterVertically, composer, 48)
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalScope()
                    val rowModifier = Modifier_jvmKt.materializeModifier(composer, Modifier)
                    val constructor = `ComposeUiNode$Companion`.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, rowPolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, locals, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                    val setKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        `ObjectListKt$$ExternalSyntheticOutline0`.m(keyHash, composer, keyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, rowModifier, `ComposeUiNode$Companion`.SetModifier)
                    ChartsKt.StateDot(recorderState.value as TrackRecorder.State, false, composer, 48)
                    val status: String
                    // ARRIVED and LOADING show fixed strings. Every other navigator state shows
                    // the navigating text, formatted with the track name.
                    when (navigator.state) {
                        TrackNavigatorState.ARRIVED -> {
                            status = `ObjectListKt$$ExternalSyntheticOutline0`.m(composer, -168530761,
                                R.string.nav_arrived, composer, false)
                        }
                        TrackNavigatorState.LOADING -> {
                            status = `ObjectListKt$$ExternalSyntheticOutline0`.m(composer, -168527779,
                                R.string.nav_loading_route, composer, false)
                        }
                        else -> {
                            composer.startReplaceGroup(-168525369)
                            status = ParagraphKt.stringResource(R.string.nav_navigating,
                                arrayOf<Any?>(navigator.trackName), composer)
                            composer.end(false)
                        }
                    }
                    // The status color is the good-signal color once the navigator has arrived.
                    // Otherwise it is the color for the recorder's state.
                    TextKt.Text__4IGK_g(status, null,
                        if (navigator.state == TrackNavigatorState.ARRIVED) Tok.signalGood
                        else ChartsKt.stateColor(recorderState.value as TrackRecorder.State),
                        UnsignedKt.getSp(15), FontWeight.SemiBold, 0L, null, 0L, 0, false, 1, 0, null, composer,
                        199680, 3072, 122834)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            17 -> {
                // Reads unitState.value inside this body, so a change of unit system recomposes
                // it. Branch 18 instead receives the units as a captured value.
                val remaining = `f$0` as Double?
                val unitState = `f$1` as State<*>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    ChartsKt.NavSection(remaining, unitState.value as UnitSystem, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            18 -> {
                // Re-invokes NavSection with the captured remaining distance, which may be null,
                // and the captured units.
                val remaining = `f$0` as Double?
                val units = `f$1` as UnitSystem
                val composer = p1 as ComposerImpl
                ChartsKt.NavSection(remaining, units, composer, AnchoredGroupPath.updateChangedFlags(1))
            }
            19 -> {
                // Offline region button. Its handler captures the region and the region state, and
                // it is rebuilt only when the region instance changes.
                val region = `f$1` as OfflineMaps.Region
                val regionState = `f$0` as MutableState<*>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val regionChanged = composer.changedInstance(region)
                    var onClick = composer.rememberedValue()
                    if (regionChanged || onClick == empty) {
                        onClick = `OfflineMapsUiKt$$ExternalSyntheticLambda11`(region, regionState, 0)
                        composer.updateRememberedValue(onClick)
                    }
                    MenuKt.TextButton(onClick as Function0<Unit>, null, false, null, null, null,
                        ChartsKt.`_lambda$_1823533496`, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            20 -> {
                // Re-invokes Tier3 with the label and measure. The value given to
                // updateChangedFlags here differs from the one used by the other wrappers.
                val label = `f$0` as String
                val measure = `f$1` as Measure
                val composer = p1 as ComposerImpl
                ChartsKt.Tier3(label, measure, composer, AnchoredGroupPath.updateChangedFlags(7))
            }
            21 -> {
                // Dialog button whose handler captures only the dialog state and is created once.
                // Its content lambda is remembered under a fixed key and receives the Exchange.
                val dialogState = `f$0` as MutableState<*>
                val exchange = `f$1` as Exchange
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    var onClick = composer.rememberedValue()
                    if (onClick == empty) {
                        onClick = `MapScreenKt$$ExternalSyntheticLambda7`(dialogState, 21)
                        composer.updateRememberedValue(onClick)
                    }
                    MenuKt.TextButton(onClick as Function0<Unit>, null, false, null, null, null,
                        Utils_jvmKt.rememberComposableLambda(1421133129,
                            `RecordPanelKt$$ExternalSyntheticLambda16`(exchange, 1), composer), composer, 805306374,
                        510)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            22 -> {
                // Re-invokes Notes with the update info and a ready-made subtitle.
                val info = `f$0` as UpdateInfo
                val subtitle = `f$1` as String
                val composer = p1 as ComposerImpl
                ChartsKt.Notes(info, subtitle, composer, AnchoredGroupPath.updateChangedFlags(1))
            }
            23 -> {
                // Update-available notes. The subtitle is built from the installed version and,
                // when known, the package size.
                val info = (`f$0` as AppUpdater.State.Available).info
                val context = `f$1` as Context
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // A null versionName is shown as "-" in the current-version text.
                    val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
                    val currentVersion = ParagraphKt.stringResource(R.string.update_current_version,
                        arrayOf<Any?>(versionName ?: "-"), composer)
                    val size = info.size
                    // A size of zero or less produces no size text, so an unknown size leaves no
                    // trace in the subtitle.
                    val sizeText = if (size > 0L) Formatter.formatShortFileSize(context, size) else null
                    var packageSize: String? = null
                    if (sizeText == null) {
                        composer.startReplaceGroup(-1744616792)
                    } else {
                        composer.startReplaceGroup(-1744616791)
                        packageSize = ParagraphKt.stringResource(R.string.update_package_size, arrayOf<Any?>(sizeText),
                            composer)
                    }
                    composer.end(false)
                    // Null parts are dropped before joining with " · ", so without a size the
                    // subtitle is only the current-version text.
                    ChartsKt.Notes(info, arrayOf(currentVersion, packageSize).filterNotNull().joinToString(" \u00b7 "),
                        composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            24 -> {
                // Download progress column with 8dp gaps, holding a progress bar, a percent line
                // with an optional total size, and a hint line.
                val downloading = `f$0` as AppUpdater.State.Downloading
                val context = `f$1` as Context
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val columnPolicy = ColumnKt.columnMeasurePolicy(`Arrangement$SpacedAligned`(8.0f, true, spacedBy),
                        `Alignment$Companion`.Start, composer, 0)
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalScope()
                    val columnModifier = Modifier_jvmKt.materializeModifier(composer, Modifier)
                    val constructor = `ComposeUiNode$Companion`.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, columnPolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, locals, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                    val setKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        `ObjectListKt$$ExternalSyntheticOutline0`.m(keyHash, composer, keyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, columnModifier, `ComposeUiNode$Companion`.SetModifier)
                    val accent = Tok.accent
                    val textDisabled = Tok.textDisabled
                    val fillWidth = SizeKt.FillWholeMaxWidth
                    // The progress lambda handed to the indicator is rebuilt when the downloading
                    // state instance changes, so it never reads an old instance.
                    val downloadChanged = composer.changedInstance(downloading)
                    var progress = composer.rememberedValue()
                    if (downloadChanged || progress == empty) {
                        progress = `MapCardsKt$$ExternalSyntheticLambda13`(10, downloading)
                        composer.updateRememberedValue(progress)
                    }
                    // The indicator fills the full width and is drawn with the accent color and
                    // the disabled-text color.
                    ProgressIndicatorKt.LinearProgressIndicator_GJbTh5U(progress as Function0<Float>, fillWidth,
                        accent, textDisabled, 0, 0.0f, null, composer, 48, 112)
                    // toInt truncates the value. A progress of 0.987 gives 98.7 and shows "98%",
                    // so "100%" appears only when progress reaches 1.0.
                    val percent = (downloading.progress * 100.0f).toInt()
                    val size = downloading.info.size
                    val sizeText = if (size > 0L) Formatter.formatShortFileSize(context, size) else null
                    var totalSize: String? = null
                    if (sizeText == null) {
                        composer.startReplaceGroup(-870607307)
                    } else {
                        composer.startReplaceGroup(-870607306)
                        totalSize = " \u00b7 " + ParagraphKt.stringResource(R.string.update_total_size,
                            arrayOf<Any?>(sizeText), composer)
                    }
                    composer.end(false)
                    // The result is "98%" alone when the size is unknown, and otherwise "98%"
                    // followed by " · " and the total-size text.
                    val progressText = "$percent%" + (totalSize ?: "")
                    val textSecondary = Tok.textSecondary
                    TextKt.Text__4IGK_g(progressText, null, textSecondary, UnsignedKt.getSp(13), null, 0L, null, 0L, 0,
                        false, 0, 0, null, composer, 3072, 0, 131058)
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.update_download_hint, composer), null,
                        textSecondary, UnsignedKt.getSp(13), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072,
                        0, 131058)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            25 -> {
                // Re-invokes LibrarySwitcher with the current section and its selection callback.
                val section = `f$0` as LibrarySection
                val onSelect = `f$1` as Function1<Any?, Unit>
                val composer = p1 as ComposerImpl
                TracksListKt.LibrarySwitcher(section, onSelect, composer, AnchoredGroupPath.updateChangedFlags(1))
            }
            // Delegates the track summary to trackStats, which performs its own casts.
            26 -> return trackStats(p1, p2)
            else -> {
                // Trim handles: the start stays below the end, the end above the start.
                val endIndex = `f$0` as ParcelableSnapshotMutableIntState
                // f$0 holds the end index and f$1 the start index, the reverse of how the
                // variables read.
                val startIndex = `f$1` as ParcelableSnapshotMutableIntState
                val edge = p1 as TrimEdge
                val index = p2 as Int
                // For example, with the end at 10, dragging the start to 12 stores 9; with the
                // start at 3, dragging the end to 1 stores 4. Start therefore always stays
                // strictly below end.
                if (edge == TrimEdge.START) {
                    // Writing intValue on these snapshot states notifies their readers, so the
                    // composables that show the trim range recompose.
                    startIndex.intValue = minOf(index, endIndex.intValue - 1)
                } else {
                    endIndex.intValue = maxOf(index, startIndex.intValue + 1)
                }
            }
        }
        // Every branch except 26 ends here, and 26 also returns Unit through trackStats.
        return Unit
    }
}
