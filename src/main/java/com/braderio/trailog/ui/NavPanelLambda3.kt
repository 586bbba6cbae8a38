/*
 * Builds the navigation panel body from a TrackNavigator and a unit-system State, with classId
 * choosing one of three pieces. Case 0 emits up to two PanelSections, each given a new
 * NavPanelLambda3 over the same navigator and units but with classId 1 (elevation chart) or 2
 * (waypoint list), wrapped by rememberComposableLambda. Case 2 builds its layout nodes directly:
 * one column node, then a row per upcoming waypoint. Every startReusableNode is matched by
 * end(true) and every startReplaceGroup by end(false), and that pairing must hold on every path.
 */
package com.braderio.trailog.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ArrangementSpacedByClosure
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.ParagraphKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.braderio.trailog.design.ListsKt
import com.braderio.trailog.design.Tok
import com.braderio.trailog.design.Typeface
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.util.DateFmt
import com.braderio.trailog.util.UnitSystem
import com.itrailog.app.R
import java.text.NumberFormat
import kotlin.ResultKt
import kotlin.UnsignedKt

/**
 * Navigation panel content: classId 0 lays out the sections, 1 draws the elevation profile
 * and any other value lists the upcoming waypoints.
 */
class NavPanelLambda3(
    val navigator: TrackNavigator,
    val units: State<UnitSystem>,
    val classId: Int,
) : Function2<ComposerImpl, Int, Unit> {

    override fun invoke(impl: ComposerImpl, changed: Int) {
        when (classId) {
            0 -> {
                // shouldExecute gets the lowest bit of changed and whether the low two bits differ
                // from 2; when it returns false, skipToGroupEnd in the else keeps this group's
                // previous content.
                if (impl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The chart needs at least two profile points; with zero or one, only an empty
                    // group is opened.
                    if (navigator.profile.size > 1) {
                        // Both outcomes open a replace group with their own key, the empty else
                        // branch included, so the slot table has a group here in either case.
                        impl.startReplaceGroup(-278482324)
                        val doubleValue = navigator.remainingAscent
                        val value = units.value
                        val system = UnitSystem.METRIC
                        // Any system other than METRIC shows feet, not just one particular
                        // non-metric value.
                        val unitLabel = if (value == system) "m" else "ft"
                        // Feet when the unit system is not metric
                        val ascent = if (value != system) doubleValue * 3.28084 else doubleValue
                        // With no fraction digits the ascent is rounded to whole units: 250.0
                        // stays "250 m" in metric, while in feet 250 × 3.28084 = 820.21 gives "820
                        // ft". Grouping separators follow the locale from DateFmt.
                        val numberInstance = NumberFormat.getNumberInstance(DateFmt.getLocale())
                        numberInstance.minimumFractionDigits = 0
                        numberInstance.maximumFractionDigits = 0
                        val formatted = numberInstance.format(ascent)
                        // The combined number and unit fill the single format argument of the
                        // elevation string.
                        val args = arrayOf<Any>("$formatted $unitLabel")
                        // The content passed is a classId 1 instance of this class, which draws
                        // RouteProfileChart from the same navigator and units.
                        ChartsKt.PanelSection(
                            ParagraphKt.stringResource(R.string.nav_route_elevation, args, impl),
                            Utils_jvmKt.rememberComposableLambda(
                                56564699,
                                NavPanelLambda3(navigator, units, 1), impl
                            ), impl, 48
                        )
                        impl.end(false)
                    } else {
                        impl.startReplaceGroup(-278262255)
                        impl.end(false)
                    }
                    // The waypoint section appears only when upcoming has entries; its content is
                    // the classId 2 list.
                    if (!navigator.upcoming.isEmpty()) {
                        impl.startReplaceGroup(-278192753)
                        ChartsKt.PanelSection(
                            ParagraphKt.stringResource(R.string.nav_upcoming_waypoints, impl),
                            Utils_jvmKt.rememberComposableLambda(
                                -1570646254,
                                NavPanelLambda3(navigator, units, 2), impl
                            ), impl, 48
                        )
                        impl.end(false)
                    } else {
                        impl.startReplaceGroup(-277329775)
                        impl.end(false)
                    }
                } else {
                    impl.skipToGroupEnd()
                }
            }
            1 -> {
                if (impl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // Passes 0 as the chart's changed flags and reads profile, along and
                    // units.value on every run that is not skipped.
                    ChartsKt.RouteProfileChart(navigator.profile, navigator.along, units.value, impl, 0)
                } else {
                    impl.skipToGroupEnd()
                }
            }
            else -> {
                if (impl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The column's layout node is built by hand below; its measure policy spaces
                    // children 8 apart and aligns them to the start.
                    val policy = ColumnKt.columnMeasurePolicy(
                        Arrangement.SpacedAligned(8.0f, true, ArrangementSpacedByClosure.INSTANCE),
                        Alignment.Companion.Start, impl, 0
                    )
                    val compoundKeyHash = impl.compoundKeyHash
                    val map = impl.currentCompositionLocalScope()
                    val companion = Modifier.Companion
                    val modifier = Modifier_jvmKt.materializeModifier(impl, companion)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // When inserting, a new node is created from the constructor; otherwise the
                    // node already at this position is reused, and the setters below update it.
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    AnchoredGroupPath.set_impl(impl, policy, ComposeUiNode.Companion.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(impl, map, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The compound key hash is applied to the node only when inserting or when it
                    // differs from the remembered one, which is then updated, so an unchanged hash
                    // costs no apply.
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                        impl.updateRememberedValue(compoundKeyHash)
                        impl.apply(compoundKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(impl, modifier, ComposeUiNode.Companion.SetModifier)
                    // The rows sit in one replace group, closed by end(false) after the loop and
                    // still inside the column node.
                    impl.startReplaceGroup(-732809171)
                    // One row per upcoming waypoint, in list order; the rows carry no keys of
                    // their own, so they are matched to earlier rows by position.
                    for (ahead in navigator.upcoming) {
                        // The converted distance's value and unit are joined with one space in the
                        // trailing text.
                        val measure = ResultKt.distance(ahead.distance, units.value)
                        val vertical = Alignment.Companion.CenterVertically
                        // Row content starts at the leading edge and is centred vertically.
                        val rowPolicy = RowKt.rowMeasurePolicy(OffsetKt.Start_2, vertical, impl, 48)
                        val rowKeyHash = impl.compoundKeyHash
                        val rowMap = impl.currentCompositionLocalScope()
                        val rowModifier = Modifier_jvmKt.materializeModifier(impl, companion)
                        val rowConstructor = ComposeUiNode.Companion.Constructor
                        impl.startReusableNode()
                        if (impl.inserting) {
                            impl.createNode(rowConstructor)
                        } else {
                            impl.useNode()
                        }
                        AnchoredGroupPath.set_impl(impl, rowPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                        AnchoredGroupPath.set_impl(impl, rowMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                        val rowSetKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                        if (impl.inserting || impl.rememberedValue() != rowKeyHash) {
                            impl.updateRememberedValue(rowKeyHash)
                            impl.apply(rowKeyHash, rowSetKeyHash)
                        }
                        AnchoredGroupPath.set_impl(impl, rowModifier, ComposeUiNode.Companion.SetModifier)
                        val textSecondary = Tok.textSecondary
                        // A location icon in the secondary text colour leads each row.
                        ListsKt.MSIcon_i2_NWbI("location_on", null, 14.0f, true, textSecondary, impl, 3462, 2)
                        val name = ahead.name
                        val sp = UnsignedKt.getSp(14)
                        val textPrimary = Tok.textPrimary
                        // The name gets weight 1 plus padding of 4, so it takes the width the icon
                        // and the distance leave free.
                        TextKt.Text__4IGK_g(
                            name,
                            OffsetKt.`padding_qDBjuR0$default`(
                                LayoutWeightElement(1.0f, true), 4.0f, 0.0f,
                                0.0f, 0.0f, 14
                            ), textPrimary, sp, null, 0L, null, 0L, 0, false, 1, 0, null, impl,
                            3072, 3072, 122864
                        )
                        // The distance uses the numeral typeface at 14 with normal weight, in the
                        // secondary colour.
                        TextKt.Text__4IGK_g(
                            "${measure.value} ${measure.unit}", null, textSecondary, 0L, null, 0L, null, 0L, 0,
                            false, 0, 0,
                            TextStyle.`copy_p1EtxEg$default`(
                                Typeface.numeral(14.0f), 0L, FontWeight.Normal, null,
                                0L, 0L, null, 16777211
                            ), impl, 0, 0, 65530
                        )
                        // Closes this waypoint's row node; it must run before the next iteration
                        // opens another.
                        impl.end(true)
                    }
                    // Closes the replace group around the loop.
                    impl.end(false)
                    // Closes the column node opened by the first startReusableNode.
                    impl.end(true)
                } else {
                    impl.skipToGroupEnd()
                }
            }
        }
    }
}
