package com.braderio.trailog.util

import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.model.displayName
import java.time.Instant

/** GPX pieces shared by the exports: escaping, UTC timestamps and waypoint elements. */
object GPXExporter {
    val iso = KMLExporter.iso

    fun escape(s: String) = KMLExporter.escape(s).replace("\"", "&quot;")

    fun f(format: String, vararg args: Any): String = KMLExporter.f(format, *args)

    /** One <wpt> element; elevation, time, note and symbol only when the waypoint has them. */
    fun wpt(w: Waypoint): String = buildString {
        // Children follow the GPX schema's order (ele, time, name, desc, sym), so reordering these
        // appends makes the file invalid. Seven decimals keep about 1 cm; 1e-7° of latitude is
        // roughly 1.1 cm.
        append(f("  <wpt lat=\"%.7f\" lon=\"%.7f\">", w.latitude, w.longitude))
        w.elevation?.let { append(f("<ele>%.1f</ele>", it)) }
        // The time is epoch milliseconds, written through the shared UTC formatter.
        w.time?.let { append("<time>").append(iso.format(Instant.ofEpochMilli(it))).append("</time>") }
        append("<name>").append(escape(w.displayName)).append("</name>")
        w.note?.let { append("<desc>").append(escape(it)).append("</desc>") }
        w.symbol?.let { append("<sym>").append(escape(it)).append("</sym>") }
        append("</wpt>\n")
    }
}
