package com.braderio.trailog.design;

import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.Color;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.UnsignedKt;
import kotlin.collections.CollectionsKt__IterablesKt;

/** Semantic color roles mapped onto [Palette] values, plus the colors offered for tracks. */
public abstract class Tok {

    /**
     * Roles alias one another, so a change to one source role moves every role defined from it.
     */
    public static final long background = Palette.neutral950;

    public static final long surface = Palette.neutral900;

    public static final long surfaceRaised = Palette.neutral800;

    public static final long divider = surfaceRaised;

    public static final long selection = Palette.neutral600;

    public static final long textPrimary = Palette.neutral050;

    public static final long textSecondary = Palette.neutral400;

    public static final long textDisabled = selection;

    public static final long accent = Palette.orange500;

    public static final long trackRecorded = Palette.red500;

    public static final long trackSaved = accent;

    public static final long chartLine = trackSaved;

    public static final long metricHero = chartLine;

    public static final long waypoint = Palette.purple500;

    public static final long trackLive = Palette.blue500;

    public static final long signalGood = Palette.green500;

    public static final long signalFair = Palette.yellow500;

    public static final long signalPoor = trackRecorded;

    // GPS fix-quality tints.
    public static final long gpsGood = signalGood;

    public static final long gpsFair = signalFair;

    /**
     * Poor fix reuses metricHero, which resolves to the orange accent, while signalPoor resolves
     * to red.
     */
    public static final long gpsPoor = metricHero;

    public static final long gpsNetwork = waypoint;

    public static final long gpsNone = textSecondary;

    public static final long danger = signalPoor;

    public static final long onAccent = background;

    public static final long info = trackLive;

    public static final long onInfo = textPrimary;

    /**
     * Track colors as opaque Color objects built in the static block; order follows the RGB list.
     */
    public static final ArrayList trackPalette;

    public static long getBackground_0d7_KjU() {
        return background;
    }

    public static long getSurfaceRaised_0d7_KjU() {
        return surfaceRaised;
    }

    public static long getTextPrimary_0d7_KjU() {
        return textPrimary;
    }

    public static long getTextSecondary_0d7_KjU() {
        return textSecondary;
    }

    static {
        // Values are 24-bit RGB without alpha; the loop adds full opacity, so entries here must
        // not carry an alpha byte.
        Iterable rgbValues =
                UnsignedKt.listOf(
                        new Integer[] {
                            Integer.valueOf(16750336),
                            Integer.valueOf(16764928),
                            Integer.valueOf(53081),
                            Integer.valueOf(54208),
                            Integer.valueOf(53212),
                            Integer.valueOf(52976),
                            Integer.valueOf(40959),
                            Integer.valueOf(7762430),
                            Integer.valueOf(15089644),
                            Integer.valueOf(12750698),
                            Integer.valueOf(16721978),
                            Integer.valueOf(16722529)
                        });
        ArrayList<Color> arrayList =
                new ArrayList<>(CollectionsKt__IterablesKt.collectionSizeOrDefault(rgbValues));
        Iterator iterator = rgbValues.iterator();
        while (iterator.hasNext()) {
            // ORing 0xff000000 sets alpha to 255; an RGB value with bits above 24 would mix into
            // the alpha byte.
            long argb =
                    Brush.Color(
                            ((Number) iterator.next()).intValue()
                                    | 0xff000000L);
            // Full alpha on top of the RGB value.
            arrayList.add(new Color(argb));
        }
        trackPalette = arrayList;
    }
}
