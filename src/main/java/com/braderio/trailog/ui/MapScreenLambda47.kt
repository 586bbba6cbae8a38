package com.braderio.trailog.ui

import androidx.collection.`ObjectListKt$$ExternalSyntheticOutline0`
import androidx.compose.animation.AnimatedVisibilityScopeImpl
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.ParagraphKt
import androidx.compose.ui.text.font.FontWeight
import com.braderio.trailog.app.L10n
import com.braderio.trailog.app.Settings
import com.braderio.trailog.design.ComponentsKt
import com.braderio.trailog.design.ListsKt
import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.OfflineMaps
import com.braderio.trailog.photos.TrackPhotoStore
import com.itrailog.app.R
import kotlin.UnsignedKt
import kotlinx.coroutines.flow.ReadonlyStateFlow
import okhttp3.Request
import okhttp3.internal.`Util$$ExternalSyntheticLambda0`

/**
 * Compose Unit lambdas that MapScreen renders as cards / panel rows.
 */
@Suppress("UNCHECKED_CAST")
class MapScreenLambda47(
    @JvmField val classId: Int,
    @JvmField val captured: Any?,
) : (Any?, Any?, Any?) -> Any? {

    /**
     * Each classId fixes what captured, the scope and changed must be. A classId paired with the
     * wrong captured type fails with ClassCastException at the first cast.
     */
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        val empty = Composer.Companion.Empty
        when (classId) {
            0 -> {
                val settings = captured as Settings
                scope as ColumnScopeInstance
                val impl = composer as ComposerImpl
                val flags = changed as Int
                // The body runs when bit 0 of flags is set or (flags and 0x11) is not 16. For
                // example, flags 16 passes false for both and lets the composer skip; otherwise
                // skipToGroupEnd keeps the group in step.
                if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    val label = ParagraphKt.stringResource(R.string.map_tracks_waypoints, impl)
                    // The click lambda is rebuilt only when settings is a different instance or
                    // nothing is remembered yet, so later recompositions reuse the same lambda.
                    val changedInstance = impl.changedInstance(settings)
                    var onClick = impl.rememberedValue()
                    if (changedInstance || onClick === empty) {
                        onClick = MapScreenLambda12(settings, 4)
                        impl.updateRememberedValue(onClick)
                    }
                    ComponentsKt.MapControl_flo8M7A("route", label, true, null, 0.0f, false, onClick as () -> Unit, impl, 390, 56)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val map = captured as SnapshotStateMap<*, *>
                scope as ColumnScopeInstance
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    // One ListRow is added per entry of samples, and an empty list renders no
                    // rows. Each entry must hold a String label first and a Color second.
                    for (pair in DeviceReportSheetKt.samples as List<Pair<*, *>>) {
                        val first = pair.first as String
                        val value = (pair.second as Color).value
                        // The row's leading and trailing content share the colour value. The
                        // trailing part also gets the label and the state map.
                        ListsKt.ListRow(
                            null, null, 0,
                            Utils_jvmKt.rememberComposableLambda(-1769034292, DeviceReportSheetLambda6(value), impl),
                            Utils_jvmKt.rememberComposableLambda(1193133803, DeviceReportSheetLambda7(first, value, map), impl),
                            impl, 27648, 7,
                        )
                    }
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val settings = captured as Settings
                scope as ColumnScopeInstance
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    // collectAsState subscribes this row to the helpImprove flow, so the toggle
                    // recomposes when that value changes. The emitted value must be a Boolean.
                    val state = AnchoredGroupPath.collectAsState((settings.helpImprove as Request.Builder).tags as ReadonlyStateFlow<*>, impl)
                    val label = ParagraphKt.stringResource(R.string.settings_telemetry, impl)
                    val enabled = state.value as Boolean
                    var onToggle = impl.rememberedValue()
                    // The toggle lambda captures nothing from this scope, so it is remembered once
                    // without change keys.
                    if (onToggle === empty) {
                        onToggle = NavPanelLambda8(10)
                        impl.updateRememberedValue(onToggle)
                    }
                    ListsKt.ToggleRow(label, enabled, onToggle as (Any?) -> Unit, impl, 384)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                val access = captured as TrackPhotoStore.Access
                scope as RowScopeInstance
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    val groupKey: Int
                    val labelRes: Int
                    // Each access state has its own group key and label resource, and both are
                    // handed to the label lookup together.
                    when (access) {
                        TrackPhotoStore.Access.ALL -> {
                            groupKey = 1396689189
                            labelRes = R.string.photo_access_all
                        }
                        TrackPhotoStore.Access.PARTIAL -> {
                            groupKey = 1396693321
                            labelRes = R.string.photo_access_partial
                        }
                        TrackPhotoStore.Access.NOT_ASKED -> {
                            groupKey = 1396697643
                            labelRes = R.string.photo_access_not_asked
                        }
                        TrackPhotoStore.Access.DENIED -> {
                            groupKey = 1396701928
                            labelRes = R.string.photo_access_denied
                        }
                        else -> {
                            // No branch matched the access value
                            impl.startReplaceGroup(1396686543)
                            impl.end(false)
                            `Util$$ExternalSyntheticLambda0`.m()
                            return null
                        }
                    }
                    val label = `ObjectListKt$$ExternalSyntheticOutline0`.m(impl, groupKey, labelRes, impl, false)
                    // The label text and the chevron use the same secondary colour.
                    val textSecondary = Tok.textSecondary
                    TextKt.Text__4IGK_g(label, null, textSecondary, UnsignedKt.getSp(15), null, 0L, null, 0L, 0, false,
                        0, 0, null, impl, 3072, 0, 131058)
                    ListsKt.MSIcon_i2_NWbI("chevron_right", null, 20.0f, false, textSecondary, impl, 390, 10)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                val content = captured as ComposableLambdaImpl
                scope as AnimatedVisibilityScopeImpl
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    // The wrapped content is invoked with changed flags 0.
                    content.invoke(impl, 0)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                val language = captured as L10n.Language
                scope as RowScopeInstance
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    TextKt.Text__4IGK_g(language.name, null, Tok.textPrimary, UnsignedKt.getSp(15), null, 0L, null,
                        0L, 0, false, 0, 0, null, impl, 3072, 0, 131058)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            6 -> {
                captured as OfflineMaps.Region
                scope as RowScopeInstance
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    throw NullPointerException()
                }
                impl.skipToGroupEnd()
                return Unit
            }
            else -> {
                // Every classId above 6 lands here. captured must be a Pair whose first element is
                // a String, shown SemiBold in the accent colour.
                val pair = captured as Pair<*, *>
                scope as RowScopeInstance
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    TextKt.Text__4IGK_g(pair.first as String, null, Tok.accent, 0L, FontWeight.SemiBold, 0L, null,
                        0L, 0, false, 0, 0, null, impl, 196608, 0, 131034)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
