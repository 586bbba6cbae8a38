package com.braderio.trailog.design

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The app's text styles; `numeral` is for numeric readouts, `ui` for other text of a given size. */
object Typeface {

    @JvmField val label: TextStyle

    @JvmField val body: TextStyle

    @JvmField val title: TextStyle

    /**
     * Font size is f in sp; weight is semi-bold, with the other fields left at their defaults.
     */
    @JvmStatic
    fun numeral(f: Float): TextStyle {
        // numeral(f) and ui(f) differ only in weight; numeral(15f) has body's size but is
        // semi-bold.
        return TextStyle(
                fontSize = f.sp,
                fontWeight = FontWeight.SemiBold)
    }

    /** Font size is f in sp, every other field at its default. */
    @JvmStatic
    fun ui(f: Float): TextStyle = TextStyle(fontSize = f.sp)

    /**
     * All three are built once, on first access. label and title share the semi-bold weight; body
     * keeps the default weight.
     */
    init {
        val fontWeight = FontWeight.SemiBold
        label = TextStyle(fontSize = 11.sp, fontWeight = fontWeight, letterSpacing = 0.4.sp)
        body = TextStyle(fontSize = 15.sp)
        title = TextStyle(fontSize = 17.sp, fontWeight = fontWeight)
    }
}
