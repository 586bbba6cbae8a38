package com.braderio.trailog.design

import android.graphics.Paint
import android.graphics.Typeface
import android.view.Window
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowCompat
import com.itrailog.app.R
import java.lang.ref.WeakReference

/**
 * Grouped-list primitives: [ListRow], [ListSection], [RowDivider], [ToggleRow], [ValueRow],
 * the [Segmented] picker, and the [MSIcon] glyph helper.
 */

val innerRadius = 10.dp

/** The dialog window of the most recently shown sheet. */
var lastSheetWindow: WeakReference<Window>? = null

/** Material Symbols typeface, loaded once on first use by [MSIcon]. */
var symbolsTypeface: Typeface? = null

/** Keeps the system bars of the dialog window hosting a sheet in dark appearance. */
@Composable
fun DarkSheetWindow() {
    val view = LocalView.current
    SideEffect {
        // Does nothing unless the composition sits directly inside a dialog window. It runs after
        // every successful recomposition, so the window reference and the bar appearance are
        // reapplied each time.
        val window = (view.parent as? DialogWindowProvider)?.window ?: return@SideEffect
        // Held weakly so this global never keeps a dismissed dialog's window alive. Readers must
        // expect get() to return null.
        lastSheetWindow = WeakReference(window)
        WindowCompat.getInsetsController(window, view).apply {
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars = false
        }
    }
}

/**
 * A list row, meant to be placed inside a [ListSection]. Body content as a horizontal line
 * (usually label + value inline), trailing content (a switch or value). **Not** wrapped in a
 * Card/Surface — the group takes care of that.
 *
 * [onClick] — makes the whole row clickable.
 */
@Composable
fun ListRow(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    minHeight: Int = 48,
    headline: @Composable RowScope.() -> Unit = {},
    trailing: @Composable RowScope.() -> Unit = {}
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = minHeight.dp)
            .let { if (onClick != null) it.clickable(onClick = onClick) else it }
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The inner row takes all leftover width through weight, so the trailing content stays
        // pinned to the end at its natural size.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) { headline() }
        trailing()
    }
}

/**
 * A Settings-style group: [surface] background with rounded corners, optional header
 * (13 sp, secondary, above the group) and footnote (below). Content — rows separated
 * by [RowDivider].
 */
@Composable
fun ListSection(
    title: String? = null,
    footer: String? = null,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(modifier = modifier.fillMaxWidth()) {
        if (title != null) {
            Text(
                title,
                color = Tok.textSecondary,
                fontSize = 13.sp,
                modifier = Modifier.padding(start = 16.dp, bottom = 6.dp)
            )
        }
        // The clip comes before the background, so the rounded corners also cut the row ripples
        // and dividers inside the group.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(Tok.surface)
        ) { content() }
        if (footer != null) {
            Text(
                footer,
                color = Tok.textSecondary,
                fontSize = 12.sp,
                lineHeight = 16.sp,
                modifier = Modifier.padding(start = 16.dp, top = 6.dp, end = 16.dp)
            )
        }
    }
}

/** Material Symbols glyph drawn via a [Paint] with the `material_symbols_rounded` font;
 *  [filled] switches the font's FILL axis. */
@Composable
fun MSIcon(
    name: String,
    modifier: Modifier = Modifier,
    size: Dp,
    filled: Boolean = false,
    tint: Color = Tok.textPrimary
) {
    val ctx = LocalContext.current
    // Keyed on filled only, so the Paint is rebuilt when the FILL axis changes. Color and size are
    // set per draw instead, because tint and size can change without a rebuild.
    val p = remember(filled) {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = symbolsTypeface
                ?: ResourcesCompat.getFont(ctx, R.font.material_symbols_rounded)!!.also { symbolsTypeface = it }
            textAlign = Paint.Align.CENTER
            setFontVariationSettings(if (filled) "'FILL' 1" else "'FILL' 0")
        }
    }
    Canvas(modifier = modifier.size(size)) {
        p.color = tint.toArgb()
        // The glyph is sized to the smaller canvas side, so a non-square modifier still yields a
        // glyph that fits both ways.
        p.textSize = this.size.minDimension
        // Center the glyph vertically around its baseline.
        val y = center.y - (p.descent() + p.ascent()) / 2f
        drawContext.canvas.nativeCanvas.drawText(name, center.x, y, p)
    }
}

/** [MSIcon] with its [size] given as a plain number of dp. */
@Composable
fun MSIcon(name: String, modifier: Modifier = Modifier, size: Float, filled: Boolean = false, tint: Color = Tok.textPrimary) =
    MSIcon(name, modifier, size.dp, filled, tint)

/** A Material Symbols glyph as a [Painter] (for [androidx.compose.material3.Icon]), drawn in the content colour. */
@Composable
fun IosIcon(name: String): Painter {
    val ctx = LocalContext.current
    val color = LocalContentColor.current
    val p = remember {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = symbolsTypeface
                ?: ResourcesCompat.getFont(ctx, R.font.material_symbols_rounded)!!.also { symbolsTypeface = it }
            textAlign = Paint.Align.CENTER
        }
    }
    return remember(name, color) { GlyphPainter(ThemeFunction1(p, color, name)) }
}

private class GlyphPainter(val draw: (DrawScope) -> Unit) : Painter() {
    override val intrinsicSize get() = Size.Unspecified
    override fun DrawScope.onDraw() = draw(this)
}

/** Hairline between rows inside a [ListSection], inset from the start when [inset] is set. */
@Composable
fun RowDivider(inset: Boolean = true) {
    HorizontalDivider(
        modifier = if (inset) Modifier.padding(start = 16.dp) else Modifier,
        thickness = 0.5.dp,
        color = Tok.divider
    )
}

/**
 * Segmented picker: one equal-weight cell per option, the selected one highlighted.
 */
@Composable
fun <T> Segmented(
    options: List<T>,
    selected: T,
    label: (T) -> String,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier
) {
    // The outer 32 dp height minus 2 dp padding on each side leaves exactly the 28 dp cell height.
    Row(
        modifier = modifier.fillMaxWidth().height(32.dp)
            .clip(RoundedCornerShape(9.dp)).background(Tok.surfaceRaised).padding(2.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.Top
    ) {
        options.forEach { m ->
            val on = m == selected
            // Each cell gets equal weight, so widths split evenly whatever the label length.
            // maxLines = 1 keeps long labels from growing the fixed 28 dp height.
            Box(
                modifier = Modifier.weight(1f).height(28.dp)
                    .clip(RoundedCornerShape(7.dp))
                    .background(if (on) Tok.selection else Color.Transparent)
                    .clickable { onSelect(m) },
                contentAlignment = Alignment.Center
            ) { Text(label(m), color = Tok.textPrimary, fontSize = 13.sp, fontWeight = if (on) FontWeight.SemiBold else FontWeight.Normal, textAlign = TextAlign.Center, maxLines = 1) }
        }
    }
}

/** Drag handle pill at the top of a sheet. */
@Composable
fun SheetHandle() {
    Box(
        modifier = Modifier
            .padding(top = 6.dp, bottom = 6.dp)
            .size(width = 36.dp, height = 5.dp)
            .background(Tok.textSecondary.copy(alpha = 0.5f), CircleShape)
    )
}

/** The [SheetHandle] pill as a Material sheet's drag handle slot. */
@Composable
fun MsDragHandle() = SheetHandle()

/** A labeled toggle in a 48dp row. */
@Composable
fun ToggleRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    ListRow(
        onClick = { onCheckedChange(!checked) },
        headline = { Text(label) },
        trailing = { Switch(checked, onCheckedChange) }
    )
}

/** A label with a read-only value at the trailing end. */
@Composable
fun ValueRow(label: String, value: String, valueColor: Color = Tok.textSecondary) {
    ListRow(
        headline = { Text(label) },
        trailing = { Text(value, color = valueColor) }
    )
}

/** Default typography with a tighter 1.2 em line height. */
val CompactTypography: Typography
    get() = Typography().let { t ->
        fun c(style: TextStyle) = style.copy(lineHeight = 1.2.em)
        // Each getter call builds a new Typography. Callers that read it repeatedly get equal but
        // distinct instances.
        t.copy(
            displayLarge = c(t.displayLarge),
            displayMedium = c(t.displayMedium),
            displaySmall = c(t.displaySmall),
            headlineLarge = c(t.headlineLarge),
            headlineMedium = c(t.headlineMedium),
            headlineSmall = c(t.headlineSmall),
            titleLarge = c(t.titleLarge),
            titleMedium = c(t.titleMedium),
            titleSmall = c(t.titleSmall),
            bodyLarge = c(t.bodyLarge),
            bodyMedium = c(t.bodyMedium),
            bodySmall = c(t.bodySmall),
            labelLarge = c(t.labelLarge),
            labelMedium = c(t.labelMedium),
            labelSmall = c(t.labelSmall),
        )
    }

/** Requests focus once the element has been placed; does nothing when [enabled] is false. */
@Composable
fun Modifier.autoFocus(enabled: Boolean = true): Modifier {
    // The early return skips the remember calls, so toggling enabled changes the composable's call
    // structure. When enabled goes from false to true, a fresh requester and placed flag are
    // created.
    if (!enabled) return this
    val requester = remember { FocusRequester() }
    var placed by remember { mutableStateOf(false) }
    // Keyed on placed, so focus is requested once after the first placement. Later onPlaced calls
    // set the same value and start no new effect.
    LaunchedEffect(placed) {
        if (placed) requester.requestFocus()
    }
    // focusRequester must be attached before requestFocus runs. Waiting for placement avoids
    // requesting focus on a node that is not yet in the layout.
    return focusRequester(requester).onPlaced { placed = true }
}

/** Rounded floating panel with a faint border and inner padding. */
fun Modifier.floatingCard(): Modifier {
    val shape = RoundedCornerShape(26.dp)
    // The clip comes before the background and border, so ripples and content inside the padding
    // are also cut to the 26 dp corners.
    return clip(shape)
        .background(panelColor(0f), shape)
        .border(0.5.dp, Tok.textPrimary.copy(alpha = 0.12f), shape)
        .padding(horizontal = 18.dp, vertical = 16.dp)
}

/** Panel background: [Tok.surface] with alpha from 0.94 (level 0) to 1.0 (level 1). */
fun panelColor(level: Float): Color =
    Tok.surface.copy(alpha = level.coerceIn(0f, 1f) * 0.06f + 0.94f)

/** A sheet's header: [title] centred over the full width, with "Done" ([onDone]) at the end. */
@Composable
fun SheetHeader(title: String, onDone: () -> Unit) {
    Box(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Text(title, Modifier.align(Alignment.Center), fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        TextButton(onClick = onDone, modifier = Modifier.align(Alignment.CenterEnd)) {
            Text(stringResource(R.string.action_done), color = Tok.accent, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
