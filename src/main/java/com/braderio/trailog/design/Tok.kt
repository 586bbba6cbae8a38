package com.braderio.trailog.design

import androidx.compose.ui.graphics.Color

/** Semantic color roles mapped onto [Palette] values, plus the colors offered for tracks. */
object Tok {

    /**
     * Roles alias one another, so a change to one source role moves every role defined from it.
     */
    val background = Palette.neutral950

    val surface = Palette.neutral900

    val surfaceRaised = Palette.neutral800

    /**
     * hairline resolves through divider to neutral800, the same colour as surfaceRaised.
     */
    val divider = surfaceRaised

    val selection = Palette.neutral600

    val textPrimary = Palette.neutral050

    val textSecondary = Palette.neutral400

    /**
     * textDisabled, textTertiary and disabled all resolve to neutral600.
     */
    val textDisabled = selection

    val accent = Palette.orange500

    val trackRecorded = Palette.red500

    val trackSaved = accent

    /**
     * chartLine, metricHero and gpsPoor all resolve through trackSaved to accent, orange500.
     */
    val chartLine = trackSaved

    val metricHero = chartLine

    val waypoint = Palette.purple500

    val trackLive = Palette.blue500

    val signalGood = Palette.green500

    val signalFair = Palette.yellow500

    /**
     * signalPoor, danger and markerFinish all resolve to red500 through trackRecorded.
     */
    val signalPoor = trackRecorded

    // GPS fix-quality tints.
    val gpsGood = signalGood

    val gpsFair = signalFair

    /**
     * Poor fix reuses metricHero, which resolves to the orange accent, while signalPoor resolves
     * to red.
     */
    val gpsPoor = metricHero

    val gpsNetwork = waypoint

    val gpsNone = textSecondary

    val danger = signalPoor

    /**
     * onAccent and textOnAccent are the background colour, neutral950.
     */
    val onAccent = background

    val info = trackLive

    val onInfo = textPrimary

    // Text below secondary (placeholders), and a disabled action's label.
    val textTertiary = textDisabled

    val disabled = textDisabled

    // Label on an accent-filled control.
    val textOnAccent = onAccent

    // A box set on the background, and the thin outline of a field.
    val card = surface

    val hairline = divider

    // Ends of a track: green start, red finish.
    val markerStart = signalGood

    val markerFinish = trackRecorded

    // The user's own position dot: the live-location blue.
    val selfDot = trackLive

    /**
     * Track colors as opaque Color objects built in the init block; order follows the RGB list.
     */
    @JvmField val trackPalette: ArrayList<Color>

    init {
        // Values are 24-bit RGB without alpha; the loop adds full opacity, so entries here must
        // not carry an alpha byte.
        val rgbValues =
                listOf(
                            16750336,
                            16764928,
                            53081,
                            54208,
                            53212,
                            52976,
                            40959,
                            7762430,
                            15089644,
                            12750698,
                            16721978,
                            16722529
                        )
        // Capacity equals the list size, so the list never grows during the loop.
        val arrayList = ArrayList<Color>(rgbValues.size)
        // For example, rgb 0x123456 becomes ARGB 0xFF123456.
        for (rgb in rgbValues) {
            // ORing 0xff000000 sets alpha to 255; an RGB value with bits above 24 would mix into
            // the alpha byte.
            val argb =
                    Color(
                            rgb.toLong()
                                    or 0xff000000L)
            // Full alpha on top of the RGB value.
            arrayList.add(argb)
        }
        // Assigned only here, once, when the object is first used.
        trackPalette = arrayList
    }
}
