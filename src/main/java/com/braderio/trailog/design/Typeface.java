package com.braderio.trailog.design;

import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;

import kotlin.UnsignedKt;

/** The app's text styles; `numeral` is for numeric readouts. */
public abstract class Typeface {

    public static final TextStyle label;

    public static final TextStyle body;

    public static final TextStyle title;

    /**
     * Font size is f packed with the sp unit; weight is semi-bold, with the other fields left at
     * their defaults.
     */
    public static TextStyle numeral(float f) {
        return new TextStyle(
                0L,
                UnsignedKt.pack(f, 4294967296L),
                FontWeight.SemiBold,
                0L,
                null,
                0,
                0L,
                16777145);
    }

    static {
        FontWeight fontWeight = FontWeight.SemiBold;
        // The final int is a default mask telling TextStyle which arguments to ignore; it must
        // change with the arguments it covers.
        label = new TextStyle(0L, UnsignedKt.getSp(11), fontWeight, UnsignedKt.getSp(0.4), null, 0, 0L, 16777081);
        body = new TextStyle(0L, UnsignedKt.getSp(15), null, 0L, null, 0, 0L, 16777213);
        title = new TextStyle(0L, UnsignedKt.getSp(17), fontWeight, 0L, null, 0, 0L, 16777209);
    }
}
