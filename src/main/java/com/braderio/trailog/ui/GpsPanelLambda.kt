/*
 * Holds the bodies of several Compose content lambdas in one callable, and the classId fixed at
 * construction picks which body runs each time the composer invokes it with the composer and its
 * changed flags. Some cases only forward their three stored arguments to another composable.
 * Others build UI inline: a GPS fix trend, a live location readout, a row of card buttons, a
 * right-aligned column of up to three text buttons, and single action buttons. The inline cases
 * skip work the same way when the changed flags allow it. Button cases remember their click
 * lambdas in the composer and rebuild them only when their inputs change.
 */
package com.braderio.trailog.ui

import android.location.Location
import android.os.Build
import android.os.SystemClock

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.material3.MenuKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.ParagraphKt
import androidx.compose.ui.unit.dp

import com.braderio.trailog.app.LibrarySection
import com.braderio.trailog.app.Settings
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.design.ListsLambda2
import com.braderio.trailog.location.LocationService
import com.braderio.trailog.map.OfflineMaps
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.photos.VideoPlayer
import com.braderio.trailog.photos.TrackPhoto
import com.braderio.trailog.ui.library.Metric
import com.braderio.trailog.ui.library.WaypointRow
import com.braderio.trailog.ui.library.trackActionLabel
import com.braderio.trailog.util.CoordinateFormat
import com.braderio.trailog.util.Measure
import com.braderio.trailog.util.TrackPointHit
import com.braderio.trailog.util.UnitSystem
import com.itrailog.app.R

import java.util.Locale

import kotlin.ResultKt

/** Content lambdas of several screens in one class; [classId] picks the body that runs. */
class GpsPanelLambda private constructor(private val classId: Int, private val arg0: Any?, private val arg1: Any?, private val arg2: Any?) :
    Function2<Any?, Any?, Any?> {
    /**
     * Used by case 0, and arguments keep their order: arg0 is the fix list state, arg1 the clock
     * state that filtering measures against, arg2 the unit system.
     */
    constructor(fixes: State<*>, now: ParcelableSnapshotMutableLongState, unitSystem: State<*>) : this(0, fixes, now, unitSystem)
    /**
     * Used by case 2, with arguments reordered: arg0 is the unit system, arg1 the location state,
     * and arg2 the locating flag.
     */
    constructor(location: MutableState<*>, unitSystem: State<*>, locating: State<*>) : this(2, unitSystem, location, locating)
    /**
     * The second and third arguments swap places, so arg1 holds third and arg2 holds second; every
     * forwarding case below depends on that swap.
     */
    constructor(first: Any?, second: Any?, third: Any?, classId: Int) : this(classId, first, third, second)
    /**
     * Same swap as the four-argument form, and the extra Int is ignored, so only classId selects
     * the body.
     */
    constructor(first: Any?, second: Any?, third: Any?, ignored: Int, classId: Int) : this(classId, first, third, second)

    /**
     * p1 is the composer and p2 the changed bitmask; any classId outside 0 to 10 falls to the
     * waypoint row branch.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        when (classId) {
            0 -> {
                val fixes = arg0 as State<*>
                val now = arg1 as ParcelableSnapshotMutableLongState
                val unitSystem = arg2 as State<*>
                // The body runs unless the low two bits of changed equal 2, meaning the inputs are
                // unchanged, and the composer allows skipping; otherwise skipToGroupEnd keeps the
                // earlier output.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val recent = fixes.value as List<*>
                    val ret = ArrayList<LocationService.FixSample>()
                    // Keeps samples with now minus time at most 600000 on the clock that now ticks
                    // on, ten minutes if times are in milliseconds; with now 1000000, a sample at
                    // 350000 is 650000 old and dropped, while a sample at 950000 is kept. A sample
                    // dated after now gives a negative difference and is kept too.
                    for (element in recent) {
                        val s = element as LocationService.FixSample
                        if ((now.longValue - s.time) <= 600000L)
                            ret.add(s)
                    }
                    // A trend needs at least two points, so zero or one kept sample shows the
                    // empty-trend note instead of the chart.
                    if (ret.size > 1) {
                        composer.startReplaceGroup(1847871670)
                        TrendChart(ret, unitSystem.value as UnitSystem, composer, 0)
                    } else {
                        composer.startReplaceGroup(1847872683)
                        Note(ParagraphKt.stringResource(R.string.gps_trend_empty, composer), composer, 0)
                    }
                    composer.end(false)
                    // This group is entered on every pass, so it never changes shape between
                    // compositions.
                    composer.startReplaceGroup(1847876083)
                    var count = 0
                    // Counts only within the ten-minute list, using a tighter 60000 cutoff; with
                    // now 1000000 the sample at 950000 is 50000 old and counted. The count picks
                    // the plural form and also fills the text.
                    for (item in ret) {
                        if ((now.longValue - item.time) <= 60000L) count++
                    }
                    Row2(ParagraphKt.stringResource(R.string.gps_fixes_last_minute, composer),
                        ParagraphKt.pluralStringResource(R.plurals.gps_fix_count, count,
                            arrayOf<Any?>(count), composer), composer, 0)
                    composer.end(false)
                    Note(ParagraphKt.stringResource(R.string.gps_trend_note, composer), composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Forwards photo, modifier and callback; because of the constructor swap the modifier
            // was the second argument and the callback the third.
            1 -> VideoPlayer(arg0 as TrackPhoto, arg2 as Modifier, arg1 as Function0<Unit>, composer, AnchoredGroupPath.updateChangedFlags(9))
            2 -> {
                val unitSystem = arg0 as State<*>
                val locationState = arg1 as MutableState<*>
                val locating = arg2 as State<*>
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // A null location shows the status row in the else branch instead of the
                    // coordinate rows.
                    val loc = locationState.value as Location?
                    if (loc != null) {
                        composer.startReplaceGroup(409132455)
                        // Always decimal degrees here; the letter pairs give the hemisphere
                        // suffixes for positive and negative values.
                        val format = CoordinateFormat.DECIMAL
                        Row2(ParagraphKt.stringResource(R.string.gps_latitude, composer),
                            ResultKt.coordinate(loc.latitude, format, "N", "S"), composer, 0)
                        Row2(ParagraphKt.stringResource(R.string.gps_longitude, composer),
                            ResultKt.coordinate(loc.longitude, format, "E", "W"), composer, 0)
                        // Always shows the same fixed datum text, whatever the fix.
                        Row2(ParagraphKt.stringResource(R.string.gps_datum, composer), "WGS‑84", composer, 48)
                        // Prefer the mean-sea-level altitude where the platform provides it
                        val raw: Double? = if (loc.hasAltitude()) {
                            // MSL altitude exists only from API 34, so older devices or fixes
                            // without it fall back to the altitude reported by Location; no
                            // altitude at all passes null on.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && loc.hasMslAltitude())
                                loc.mslAltitudeMeters
                            else loc.altitude
                        } else null
                        val altitude = ResultKt.altitude(raw, unitSystem.value as UnitSystem)
                        Row2(ParagraphKt.stringResource(R.string.gps_altitude, composer),
                            "${altitude.value} ${altitude.unit}", composer, 0)
                        // The ellipsoid row reuses the raw altitude and appears only when one
                        // exists. The empty group in the else branch keeps both branches the same
                        // group shape for recomposition.
                        if (loc.hasAltitude()) {
                            composer.startReplaceGroup(409618597)
                            val ellipsoid = ResultKt.altitude(loc.altitude, unitSystem.value as UnitSystem)
                            Row2(ParagraphKt.stringResource(R.string.gps_ellipsoid_height, composer),
                                "${ellipsoid.value} ${ellipsoid.unit}", composer, 0)
                            composer.end(false)
                        } else {
                            composer.startReplaceGroup(409804070)
                            composer.end(false)
                        }
                        val speedLabel = ParagraphKt.stringResource(R.string.gps_speed, composer)
                        // Without a speed the localized not-available text is shown; the empty
                        // group in the speed branch keeps both branches opening one group.
                        val speedText = if (loc.hasSpeed()) {
                            composer.startReplaceGroup(2091433244)
                            composer.end(false)
                            val speed = ResultKt.speed(loc.speed, unitSystem.value as UnitSystem)
                            "${speed.value} ${speed.unit}"
                        } else {
                            composer.startReplaceGroup(2091434459)
                            val na = ParagraphKt.stringResource(R.string.gps_na, composer)
                            composer.end(false)
                            na
                        }
                        Row2(speedLabel, speedText, composer, 0)
                        val headingLabel = ParagraphKt.stringResource(R.string.gps_heading, composer)
                        // Bearing is shown only when present and speed exceeds 0.5, which Location
                        // reports in metres per second. Below that the heading text falls back to
                        // not available.
                        val headingText = if (loc.hasBearing() && loc.speed > 0.5f) {
                            composer.startReplaceGroup(2091438977)
                            composer.end(false)
                            "%.0f\u00B0".format(Locale.US, loc.bearing)
                        } else {
                            composer.startReplaceGroup(2091440347)
                            val na = ParagraphKt.stringResource(R.string.gps_na, composer)
                            composer.end(false)
                            na
                        }
                        Row2(headingLabel, headingText, composer, 0)
                        val sourceLabel = ParagraphKt.stringResource(R.string.gps_source, composer)
                        // The gps provider is a fixed label and network is localized. Any other
                        // provider name is shown as it is, and a null provider shows two dashes.
                        val sourceText = when (loc.provider) {
                            "gps" -> {
                                composer.startReplaceGroup(410334313)
                                composer.end(false)
                                "GPS"
                            }
                            "network" -> {
                                composer.startReplaceGroup(2091444967)
                                val network = ParagraphKt.stringResource(R.string.gps_source_network, composer)
                                composer.end(false)
                                network
                            }
                            else -> {
                                composer.startReplaceGroup(410336340)
                                composer.end(false)
                                loc.provider ?: "--"
                            }
                        }
                        Row2(sourceLabel, sourceText, composer, 0)
                        // Both times come from the same elapsed-realtime clock, so the difference
                        // is the fix age. Integer division truncates, so 2700000000 ns shows as 2
                        // seconds.
                        val ageSec: Long = (SystemClock.elapsedRealtimeNanos() -
                            loc.elapsedRealtimeNanos) / 1_000_000_000L
                        Row2(
                            ParagraphKt.stringResource(R.string.gps_updated, composer),
                            ParagraphKt.stringResource(
                                R.string.time_seconds_ago,
                                arrayOf<Any?>(Math.max(0L, ageSec).toInt()), composer
                            ),
                            composer,
                            0)
                        // isMock needs API 31 (S), so older devices skip the mock row but still
                        // open a group, which the end call below closes in both branches.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            composer.startReplaceGroup(2091456734)
                            val mockLabel = ParagraphKt.stringResource(R.string.gps_mock, composer)
                            val mockText = if (loc.isMock) {
                                composer.startReplaceGroup(2091458367)
                                val yes = ParagraphKt.stringResource(R.string.common_yes, composer)
                                composer.end(false)
                                yes
                            } else {
                                composer.startReplaceGroup(2091459678)
                                val no = ParagraphKt.stringResource(R.string.common_no, composer)
                                composer.end(false)
                                no
                            }
                            Row2(mockLabel, mockText, composer, 0)
                        } else {
                            composer.startReplaceGroup(410774246)
                        }
                        composer.end(false)
                        // Closes the group opened when a location was present.
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(410803851)
                        val statusLabel = ParagraphKt.stringResource(R.string.gps_status, composer)
                        // The locating flag decides whether to show the locating text or the
                        // permission prompt while no fix is available.
                        val statusText = if (locating.value as Boolean) {
                            composer.startReplaceGroup(2091464129)
                            val text = ParagraphKt.stringResource(R.string.gps_locating, composer)
                            composer.end(false)
                            text
                        } else {
                            composer.startReplaceGroup(2091465513)
                            val text = ParagraphKt.stringResource(R.string.gps_needs_permission, composer)
                            composer.end(false)
                            text
                        }
                        Row2(statusLabel, statusText, composer, 0)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Forwards the current section, the selection callback from the second argument and
            // the list from the third.
            3 -> RootBar(arg0 as LibrarySection, arg2 as Function1<LibrarySection, Unit>, arg1 as ArrayList<*>, composer, AnchoredGroupPath.updateChangedFlags(1))
            4 -> {
                val hit = arg0 as TrackPointHit
                val settings = arg2 as Settings
                val state = arg1 as MutableState<*>
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // Builds a Row node inline: children spaced 8 dp apart and aligned to the top,
                    // with measure policy, locals and modifier set on the node.
                    val arrangement = Arrangement.spacedBy(8.dp)
                    val measurePolicy = RowKt.rowMeasurePolicy(arrangement, Alignment.Top, composer, 0)
                    val currentCompositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val modifier = Modifier_jvmKt.materializeModifier(composer, Modifier)
                    val factory = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    // A fresh node is created only while inserting; on recomposition the existing
                    // node is reused.
                    if (composer.inserting) composer.createNode(factory)
                    else composer.useNode()
                    AnchoredGroupPath.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    // The node's key hash is only pushed when it is new or has changed
                    if (composer.inserting || composer.rememberedValue() != currentCompositeKeyHash) {
                        composer.updateRememberedValue(currentCompositeKeyHash)
                        composer.apply(currentCompositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, modifier, ComposeUiNode.SetModifier)
                    // The copy button gets the hit point's coordinate, and the make-waypoint
                    // button follows to its right.
                    CopyButton(hit.point.coordinate, composer, 0)
                    val label = ParagraphKt.stringResource(R.string.card_make_waypoint, composer)
                    // Only hit and settings are compared; state is captured when the lambda is
                    // built but does not by itself cause a rebuild.
                    val argsChanged = composer.changedInstance(hit) or composer.changedInstance(settings)
                    var onClick = composer.rememberedValue()
                    // Composer.Empty means nothing was stored yet, so the first composition always
                    // builds the lambda.
                    if (argsChanged || onClick == Composer.Empty) {
                        onClick = MapCardsLambda9(hit, settings, state, 0)
                        composer.updateRememberedValue(onClick)
                    }
                    CardButton(
                        "add_location_alt",
                        label,
                        0L,
                        onClick as Function0<Unit>,
                        composer, 6
                    )
                    // true closes the node group opened by startReusableNode.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Forwards the day list, the selected day from the second argument and the selection
            // callback from the third.
            5 -> DayStrip(arg0 as List<Long?>?, arg2 as Long?,
                arg1 as Function1<Long?, Unit?>?, composer, AnchoredGroupPath.updateChangedFlags(1))
            6 -> {
                val mutableState = arg0 as MutableState<*>
                val offlineMapsRegion = arg2 as OfflineMaps.Region
                val otherState = arg1 as MutableState<*>
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The click lambda is rebuilt when the first state object or the region
                    // instance changes; the other state is only captured.
                    val argsChanged = composer.changed(mutableState) or composer.changedInstance(offlineMapsRegion)
                    var onClick = composer.rememberedValue()
                    if (argsChanged || onClick == Composer.Empty) {
                        onClick = OfflineMapsUiLambda10(offlineMapsRegion, mutableState, otherState, 0)
                        composer.updateRememberedValue(onClick)
                    }
                    // regionActionLabel is passed as the button content.
                    MenuKt.TextButton(onClick as Function0<Unit>, null, false, null,
                        null, null, regionActionLabel, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            7 -> {
                val label = arg0 as String
                val detail = arg2 as String
                // Forwards label and detail text with the measure taken from the third constructor
                // argument.
                Tier2(label, detail, arg1 as Measure, composer, AnchoredGroupPath.updateChangedFlags(391))
            }
            8 -> {
                // Each pair holds a title first and a click action second. The primary pair is
                // required, and the other two may be null.
                val primary = arg0 as Pair<*, *>
                val secondary = arg2 as Pair<*, *>?
                val tertiary = arg1 as Pair<*, *>?
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // Stacks the buttons in a column aligned to the end edge, using the same
                    // inline node setup as case 4.
                    val measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.End, composer, 48)
                    val currentCompositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val modifier = Modifier_jvmKt.materializeModifier(composer, Modifier)
                    val factory = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) composer.createNode(factory)
                    else composer.useNode()
                    AnchoredGroupPath.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != currentCompositeKeyHash) {
                        composer.updateRememberedValue(currentCompositeKeyHash)
                        composer.apply(currentCompositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, modifier, ComposeUiNode.SetModifier)
                    // The primary button is always shown; its content lambda is remembered under
                    // its own key with the whole pair.
                    MenuKt.TextButton(
                        primary.second as Function0<Unit>,
                        null,
                        false,
                        null,
                        null,
                        null,
                        Utils_jvmKt.rememberComposableLambda(-425918095, MapScreenLambda47(7, primary), composer),
                        composer,
                        805306368,
                        510
                    )
                    // A missing secondary still opens and closes an empty group so the slot layout
                    // matches whether or not the button exists.
                    if (secondary == null) {
                        composer.startReplaceGroup(-1881191059)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-1881191058)
                        val secondaryTitle = secondary.first as String
                        MenuKt.TextButton(
                            secondary.second as Function0<Unit>,
                            null, false, null, null, null,
                            Utils_jvmKt.rememberComposableLambda(908487522, ListsLambda2(secondaryTitle, 4), composer),
                            composer, 805306368, 510
                        )
                        composer.end(false)
                    }

                    // Tertiary follows the same pattern as secondary, with its own pair of group
                    // keys.
                    if (tertiary == null) {
                        composer.startReplaceGroup(-1881068981)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-1881068980)
                        val tertiaryTitle = tertiary.first as String
                        MenuKt.TextButton(
                            tertiary.second as Function0<Unit>,
                            null, false, null, null, null,
                            Utils_jvmKt.rememberComposableLambda(-435716199, ListsLambda2(tertiaryTitle, 5), composer),
                            composer, 805306368, 510
                        )
                        composer.end(false)
                    }

                    // true closes the column node group.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            9 -> {
                val function0 = arg0 as Function0<*>
                val state = arg2 as MutableState<*>
                val store = arg1 as TrackStore
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // All three captured values are compared, so a change in any of them rebuilds
                    // the click lambda.
                    val argsChanged = composer.changed(function0) or composer.changed(state) or
                        composer.changedInstance(store)
                    var onClick = composer.rememberedValue()
                    if (argsChanged || onClick == Composer.Empty) {
                        onClick = MapCardsLambda9(function0, state, store, 15)
                        composer.updateRememberedValue(onClick)
                    }
                    // trackActionLabel is passed as the button content.
                    MenuKt.TextButton(onClick as Function0<Unit>, null, false, null,
                        null, null, trackActionLabel, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Forwards the label, the measure from the third argument and the weight modifier from
            // the second.
            10 -> Metric(arg0 as String, arg2 as Measure, arg1 as LayoutWeightElement, composer, AnchoredGroupPath.updateChangedFlags(1))
            else -> {
                // Any classId not matched above lands here, so every such id renders a waypoint
                // row.
                val waypoint = arg0 as Waypoint
                val title = arg2 as String
                WaypointRow(waypoint, title, arg1 as String, composer, AnchoredGroupPath.updateChangedFlags(1))
            }
        }
        // Every branch returns Unit to satisfy the Function2 return type.
        return Unit
    }
}
