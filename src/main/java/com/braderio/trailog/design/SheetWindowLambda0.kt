/*
 * Chooses the app's root content by classId. Id 1 draws MapScreen directly. Any other id sets a
 * dark Material scheme built from Tok colors plus the compact typography. Its content is the
 * singleton field, which builds this class again with id 1, so the themed path reaches the map
 * through a second instance.
 */
package com.braderio.trailog.design

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import com.braderio.trailog.`ComposableSingletons$MainActivityKt`
import com.braderio.trailog.ui.MapScreen

/** The app's root content: [classId] 1 is the main screen, 2 the app's theme around it. */
class SheetWindowLambda0(val classId: Int) {
    @Composable
    operator fun invoke() {
        // Every id other than 1 takes the theme branch, not only id 2.
        when (classId) {
            1 -> MapScreen()
            else -> MaterialTheme(
                colorScheme = darkColorScheme(
                    primary = Tok.accent, onPrimary = Tok.onAccent,
                    background = Tok.background, onBackground = Tok.textPrimary,
                    surface = Tok.surface, onSurface = Tok.textPrimary,
                    surfaceVariant = Tok.surfaceRaised, onSurfaceVariant = Tok.textSecondary,
                    outline = Tok.hairline, error = Tok.danger,
                ),
                typography = CompactTypography,
                content = `ComposableSingletons$MainActivityKt`.`_lambda$_1677329542`,
            )
        }
    }
}
