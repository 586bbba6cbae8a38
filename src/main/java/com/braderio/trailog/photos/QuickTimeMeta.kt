package com.braderio.trailog.photos

import com.braderio.trailog.model.LatLon
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.text.SimpleDateFormat
import java.util.Locale

/** Capture time and place from a video file's QuickTime / MP4 atoms, without decoding the video. */
object QuickTimeMeta {
    class Info(val time: Long?, val location: LatLon?)

    /** The payload of the file's top-level moov atom; null when there is none or it is implausibly large. */
    fun moov(channel: FileChannel): ByteBuffer? {
        var pos = 0L
        val header = ByteBuffer.allocate(16)
        while (pos + 8 <= channel.size()) {
            header.clear()
            channel.read(header, pos)
            var size = header.getInt(0).toLong() and 0xffffffffL
            val type = String(header.array(), 4, 4, Charsets.ISO_8859_1)
            var body = 8
            // 1: the size follows as 64 bits; 0: the atom runs to the end of the file.
            if (size == 1L) { size = header.getLong(8); body = 16 } else if (size == 0L) size = channel.size() - pos
            if (size < body) return null
            if (type == "moov") {
                if (size - body > 16_000_000L) return null
                val buf = ByteBuffer.allocate((size - body).toInt())
                while (buf.hasRemaining() && channel.read(buf, pos + body + buf.position()) > 0) Unit
                (buf as java.nio.Buffer).flip()
                return buf
            }
            pos += size
        }
        return null
    }

    /** Apple's creation date and ISO 6709 location keys first, then the movie header time and udta ©xyz. */
    fun parse(moov: ByteBuffer): Info? {
        var time: Long? = null
        var location: LatLon? = null
        var appleTime: Long? = null
        var appleLocation: LatLon? = null
        for ((type, atom) in atoms(moov)) when (type) {
            // Seconds since 1904-01-01 UTC, 32 or 64 bits by version; 0 is unset.
            "mvhd" -> {
                val secs = if (atom.get(0).toInt() == 1) atom.getLong(4) else atom.getInt(4).toLong() and 0xffffffffL
                if (secs > 0) time = (secs - 2_082_844_800L) * 1000L
            }
            "udta" -> atoms(atom).firstOrNull { it.first == "\u00a9xyz" }?.let { (_, xyz) ->
                // 16-bit length, 16-bit language, then the text.
                location = iso6709(text(xyz, 4, xyz.getShort(0).toInt() and 0xffff))
            }
            "meta" -> {
                // The ISO form puts version and flags before the children; QuickTime's has none.
                val children = atoms(if (atom.limit() >= 4 && atom.getInt(0) == 0) slice(atom, 4, atom.limit()) else atom).toMap()
                val keys = children["keys"]?.let { k ->
                    // version/flags, count, then (size, namespace, name) entries
                    var at = 8
                    List(k.getInt(4)) { val size = k.getInt(at); text(k, at + 8, size - 8).also { at += size } }
                }.orEmpty()
                children["ilst"]?.let { ilst ->
                    for ((index, item) in atoms(ilst)) {
                        val key = keys.getOrNull(ByteBuffer.wrap(index.toByteArray(Charsets.ISO_8859_1)).getInt() - 1)
                        // The value's data atom: type, locale, then the value.
                        val data = atoms(item).firstOrNull { it.first == "data" }?.second ?: continue
                        val value = text(data, 8, data.limit() - 8)
                        when (key) {
                            "com.apple.quicktime.location.ISO6709" -> appleLocation = iso6709(value)
                            "com.apple.quicktime.creationdate" -> appleTime = runCatching {
                                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(value)?.time
                            }.getOrNull()
                        }
                    }
                }
            }
        }
        val t = appleTime ?: time
        val l = appleLocation ?: location
        return if (t == null && l == null) null else Info(t, l)
    }

    /** The child atoms of [parent] as (type, payload); a malformed size ends the list. */
    private fun atoms(parent: ByteBuffer): List<Pair<String, ByteBuffer>> {
        val out = ArrayList<Pair<String, ByteBuffer>>()
        var pos = 0
        while (pos + 8 <= parent.limit()) {
            val size = parent.getInt(pos)
            if (size < 8 || pos + size > parent.limit()) break
            out += text(parent, pos + 4, 4, Charsets.ISO_8859_1) to slice(parent, pos + 8, pos + size)
            pos += size
        }
        return out
    }

    private fun slice(buf: ByteBuffer, from: Int, to: Int): ByteBuffer =
        buf.duplicate().apply { limit(to); position(from) }.slice()

    private fun text(buf: ByteBuffer, at: Int, length: Int, charset: java.nio.charset.Charset = Charsets.UTF_8): String {
        val bytes = ByteArray(length.coerceIn(0, buf.limit() - at))
        buf.duplicate().apply { position(at) }.get(bytes)
        return String(bytes, charset)
    }

    /** "+12.3456-045.6789/" (an altitude after it is ignored). */
    private fun iso6709(s: String): LatLon? =
        Regex("""([+-]\d+(?:\.\d+)?)([+-]\d+(?:\.\d+)?)""").find(s)?.let { LatLon(it.groupValues[1].toDouble(), it.groupValues[2].toDouble()) }
}
