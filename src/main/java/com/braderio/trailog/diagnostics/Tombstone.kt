package com.braderio.trailog.diagnostics

/** Reads a native crash's tombstone (the protobuf ApplicationExitInfo.getTraceInputStream gives for a
 *  native crash from API 31) without its schema, for the crash upload. */
object Tombstone {

    /** One protobuf field: its number, a varint or fixed-size [value], or the [bytes] of a length-delimited one. */
    class Field(val number: Int, val value: Long, val bytes: ByteArray?)

    /** The fields of one message, in order; reading stops at the first malformed field. */
    fun fields(data: ByteArray): List<Field> {
        val out = ArrayList<Field>()
        var i = 0
        /**
         * Base-128, low group first. A byte with the high bit set is negative as a signed byte and
         * means more bytes follow. For example, 0x96 0x01 gives 150.
         */
        fun varint(): Long {
            var r = 0L
            var shift = 0
            while (true) {
                val b = data[i++].toInt()
                r = r or ((b and 0x7f).toLong() shl shift)
                if (b >= 0) return r
                shift += 7
            }
        }
        /**
         * Little-endian: the first byte is the lowest.
         */
        fun fixed(n: Int): Long = (0 until n).fold(0L) { r, k -> r or ((data[i++].toLong() and 0xff) shl (8 * k)) }
        /**
         * Truncated data throws IndexOutOfBoundsException in varint, fixed or copyOfRange. It is
         * caught, and the fields read before it are returned.
         */
        try {
            while (i < data.size) {
                val key = varint()
                // The key holds the field number above the low 3 bits, which are the wire type.
                val number = (key ushr 3).toInt()
                // Wire types 3 and 4 and any unknown type end reading; the fields read so far are
                // kept.
                when ((key and 7).toInt()) {
                    0 -> out += Field(number, varint(), null)
                    1 -> out += Field(number, fixed(8), null)
                    2 -> {
                        val n = varint().toInt()
                        out += Field(number, n.toLong(), data.copyOfRange(i, i + n))
                        i += n
                    }
                    5 -> out += Field(number, fixed(4), null)
                    else -> break
                }
            }
        } catch (_: IndexOutOfBoundsException) {
        }
        return out
    }

    private fun List<Field>.all(number: Int) = filter { it.number == number }
    /**
     * Fields without bytes give empty strings; repeated fields are joined with a space.
     */
    private fun List<Field>.text(number: Int) = all(number).joinToString(" ") { f -> f.bytes?.let { String(it, Charsets.UTF_8) } ?: "" }
    /**
     * Only the first occurrence is parsed. A field that is absent gives an empty list.
     */
    private fun List<Field>.message(number: Int) = all(number).firstOrNull()?.bytes?.let(::fields).orEmpty()

    /** Signal, abort message, command line and the crashing thread's backtrace, one item a line. */
    fun summary(data: ByteArray): String {
        val top = fields(data)
        val signal = top.message(10)
        // With no field 6, tid is null, no entry matches, and thread is empty.
        val tid = top.all(6).firstOrNull()?.value
        // threads is a map<uint32, Thread>: entries with the thread id (1) and the Thread (2).
        val thread = top.all(16).map { fields(it.bytes!!) }.firstOrNull { e -> e.all(1).firstOrNull()?.value == tid }
            ?.message(2).orEmpty()
        return buildString {
            appendLine("signal ${signal.text(2)} (${signal.text(4)})")
            top.text(14).takeIf { it.isNotEmpty() }?.let { appendLine("abort: $it") }
            appendLine("cmd: ${top.text(9)}")
            appendLine("thread: ${thread.text(2)}")
            thread.all(4).forEachIndexed { n, f ->
                // BacktraceFrame: rel_pc 1, function_name 4, function_offset 5, file_name 6
                val frame = fields(f.bytes!!)
                val function = frame.text(4).takeIf { it.isNotEmpty() }?.let { " ($it+${frame.all(5).firstOrNull()?.value ?: 0})" } ?: ""
                // For example, frame 3 with pc 0x1a2b prints "#03 pc 0000000000001a2b".
                appendLine("#%02d pc %016x  %s%s".format(n, frame.all(1).firstOrNull()?.value ?: 0L, frame.text(6), function))
            }
        }
    }
}
