/*
 * Holds Compose bodies chosen by classId, each called with three untyped arguments. Most branches
 * read them as a row scope, the composer and the changed-flag int, and draw one button label in a
 * fixed token color. Branch 14 fills a column with a list row instead. Branch 12 reads them as a
 * path, a size and a layout direction, and outlines a triangle. Each composable branch asks the
 * composer whether to run and calls skipToGroupEnd when it must not. The arguments must therefore
 * arrive in exactly this order and with these types, or the casts throw.
 */
package com.braderio.trailog.app

import android.os.Build

import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.material3.Text__4IGK_g
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.text.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection

import com.braderio.trailog.design.ListRow
import com.braderio.trailog.design.Tok
import com.braderio.trailog.ui.ChartsLambda
import com.itrailog.app.R

import kotlin.getSp

// The Compose bodies that were merged into SettingsLambda0 (its classIds 9 and up). Nothing in the
// program calls them, so this file stays out of the build (see the README).
class SettingsLambda0Compose(val classId: Int) : Function3<Any?, Any?, Any?, Unit> {
    /**
     * Dispatches on classId. Ids 9 through 28 have their own branches. Every other id, including
     * any below 9, falls to the else branch and draws the start label.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (classId) {
            // Branch 9 draws nothing even when it runs; it only keeps the skip protocol, so the
            // row it fills stays empty.
            9 -> {
                p1 as RowScopeInstance
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                // The second argument is true unless changed masked with 0x11 leaves exactly 16.
                // For example, changed = 16 or 48 gives false, while 0 or 17 gives true. The same
                // test guards every composable branch below.
                if (!composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // When the composer says the body must not run, skipping to the group's end
                    // keeps what the group showed before.
                    composer.skipToGroupEnd()
                }
            }
            // Branch 10 shows the open-in-other-app label in accent, semibold, at 15 sp.
            10 -> {
                p1 as RowScopeInstance
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // The trailing integers differ between calls that pass a font weight and calls
                    // that don't: here 199680 and 131026, against 3072 and 131058 in branch 11.
                    // Keep them matched to the arguments when you change one.
                    Text__4IGK_g(
                        stringResource(R.string.video_open_in_other_app, composer), null,
                        Tok.accent, getSp(15), FontWeight.SemiBold, 0L, null, 0L, 0, false, 0, 0,
                        null, composer, 199680, 0, 131026,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Branch 11 shows the not-now label at 15 sp in the primary text color, with no weight
            // given.
            11 -> {
                p1 as RowScopeInstance
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    Text__4IGK_g(
                        stringResource(R.string.action_not_now, composer), null,
                        Tok.textPrimary, getSp(15), null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                        3072, 0, 131058,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Branch 12 is not composable: it writes an outline into the given path. The layout
            // direction is only cast to check its type, so the shape comes out the same in both
            // directions.
            12 -> {
                p3 as LayoutDirection
                val path = p1 as Path as AndroidPath
                val size = p2 as Size
                val width = size.width
                // Traces a triangle that points down: along the top edge, then to the bottom
                // center. For a 12 by 8 size the corners are (0,0), (12,0) and (6,8).
                path.moveTo(0f, 0f)
                path.lineTo(width, 0f)
                path.lineTo(width / 2f, size.height)
                // close draws the third edge, from the bottom center back to the origin.
                path.close()
            }
            // Branch 13 shows the device as manufacturer, model and Android release joined by a
            // middle dot. It reads Build on each run and uses no string resource, so this text is
            // not localized.
            13 -> {
                p1 as RowScopeInstance
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    Text__4IGK_g(
                        "${Build.MANUFACTURER} ${Build.MODEL} \u00b7 Android ${Build.VERSION.RELEASE}", null,
                        Tok.textPrimary, getSp(15), null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                        3072, 0, 131058,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Branch 14 receives a column scope, not a row scope. It places one ListRow with
            // ChartsLambda as its content and passes null or 0 for the other arguments.
            14 -> {
                p1 as ColumnScopeInstance
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    ListRow(null, null, 0, null, ChartsLambda, composer, 24576, 15)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Branches 15 and 16 use 16 sp: the close label in the info color, then the done label
            // in accent and semibold.
            15 -> {
                p1 as RowScopeInstance
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // Same argument pattern and masks as branch 11; only the resource, the color
                    // and the size differ.
                    Text__4IGK_g(
                        stringResource(R.string.action_close, composer), null, Tok.info,
                        getSp(16), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131058,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            16 -> {
                p1 as RowScopeInstance
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    Text__4IGK_g(
                        stringResource(R.string.action_done, composer), null, Tok.accent,
                        getSp(16), FontWeight.SemiBold, 0L, null, 0L, 0, false, 0, 0, null, composer,
                        199680, 0, 131026,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // From branch 17 on, the labels pass 0L instead of a getSp size. With it comes a
            // different trailing mask, 131066 rather than 131058.
            17 -> {
                p1 as RowScopeInstance
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    Text__4IGK_g(
                        stringResource(R.string.action_save, composer), null, Tok.accent,
                        0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Branch 18 shows the cancel label in the primary text color. Branches 19, 21, 22, 25
            // and 26 repeat it exactly, so a change to one cancel label must be made in each of
            // them.
            18 -> {
                p1 as RowScopeInstance
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    Text__4IGK_g(
                        stringResource(R.string.action_cancel, composer), null,
                        Tok.textPrimary, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            19 -> {
                p1 as RowScopeInstance
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    Text__4IGK_g(
                        stringResource(R.string.action_cancel, composer), null,
                        Tok.textPrimary, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Branch 20 shows the delete label in the danger color, the only branch that uses it.
            20 -> {
                p1 as RowScopeInstance
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    Text__4IGK_g(
                        stringResource(R.string.action_delete, composer), null, Tok.danger,
                        0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            21 -> {
                p1 as RowScopeInstance
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    Text__4IGK_g(
                        stringResource(R.string.action_cancel, composer), null,
                        Tok.textPrimary, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            22 -> {
                p1 as RowScopeInstance
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    Text__4IGK_g(
                        stringResource(R.string.action_cancel, composer), null,
                        Tok.textPrimary, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Branch 23 shows the OK label in accent.
            23 -> {
                p1 as RowScopeInstance
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    Text__4IGK_g(
                        stringResource(R.string.action_ok, composer), null, Tok.accent, 0L,
                        null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Branch 24 shows the go-to-settings label in accent.
            24 -> {
                p1 as RowScopeInstance
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    Text__4IGK_g(
                        stringResource(R.string.action_go_to_settings, composer), null,
                        Tok.accent, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            25 -> {
                p1 as RowScopeInstance
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    Text__4IGK_g(
                        stringResource(R.string.action_cancel, composer), null,
                        Tok.textPrimary, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            26 -> {
                p1 as RowScopeInstance
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    Text__4IGK_g(
                        stringResource(R.string.action_cancel, composer), null,
                        Tok.textPrimary, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Branch 27 shows the allow-background label in accent.
            27 -> {
                p1 as RowScopeInstance
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    Text__4IGK_g(
                        stringResource(R.string.settings_allow_background, composer), null,
                        Tok.accent, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Branch 28 shows the not-now label again, but without the 15 sp size that branch 11
            // gives it.
            28 -> {
                p1 as RowScopeInstance
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    Text__4IGK_g(
                        stringResource(R.string.action_not_now, composer), null,
                        Tok.textPrimary, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // The fallback shows the start label in accent and semibold. It passes no size, so
                // its mask (131034) differs from both the sized semibold branches and the plain
                // ones.
                p1 as RowScopeInstance
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    Text__4IGK_g(
                        stringResource(R.string.action_start, composer), null, Tok.accent,
                        0L, FontWeight.SemiBold, 0L, null, 0L, 0, false, 0, 0, null, composer, 196608, 0, 131034,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
