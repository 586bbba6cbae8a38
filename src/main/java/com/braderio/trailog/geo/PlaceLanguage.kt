/*
 * Decides whether a place name's script suits the display language, which is derived from the
 * locale that DateFmt returns. fits sorts characters by Unicode script and, for Chinese and
 * Japanese, asks simplified and traditional whether an ICU Simplified/Traditional transliteration
 * changes the text. Below Android Q, or when a transliteration throws, both checks return false,
 * so fits relies on the script tests alone. toTraditional uses the same lazily created
 * transliterator.
 */
package com.braderio.trailog.geo

import android.icu.text.Transliterator
import android.os.Build
import com.braderio.trailog.util.DateFmt

/** 判断地点名称的文字是否适合当前显示语言。 */
object PlaceLanguage {
    fun fits(s: String): Boolean {
        val leadDigit = s.firstOrNull()?.isDigit() == true
        // A name that starts with a digit, such as a house number, fits every language.
        if (leadDigit) return true
        val hasCjk = s.any { it.code.let(Character.UnicodeScript::of) == Character.UnicodeScript.HAN }
        val cur = current
        return when (cur) {
            "zh-Hans" -> hasCjk && !(traditional(s) && !simplified(s))
            "zh-Hant" -> hasCjk && !simplified(s)
            "ja" -> {
                val hasNonCjk = s.any {
                    val sc = it.code.let(Character.UnicodeScript::of)
                    sc == Character.UnicodeScript.HIRAGANA || sc == Character.UnicodeScript.KATAKANA
                }
                // Japanese needs Han or kana, and is rejected only when the text holds
                // Simplified-only characters and no Traditional-only ones.
                if (!hasCjk && !hasNonCjk) false
                else !(simplified(s) && !traditional(s))
            }
            "ko" -> s.any { it.code.let(Character.UnicodeScript::of) == Character.UnicodeScript.HANGUL }
            else -> if (cur.isEmpty() || hasCjk) false else {
                // Every other language rejects Han, Hangul, hiragana and katakana.
                s.none {
                    val sc = it.code.let(Character.UnicodeScript::of)
                    sc == Character.UnicodeScript.HANGUL ||
                    sc == Character.UnicodeScript.HIRAGANA ||
                    sc == Character.UnicodeScript.KATAKANA
                }
            }
        }
    }
    val current: String get() {
        val l = DateFmt.getLocale()
        return when {
            // Chinese with a Hant script, or from TW, HK or MO, maps to Traditional, so zh-HK
            // gives "zh-Hant".
            l.language == "zh" && (l.script == "Hant" || l.country in setOf("TW", "HK", "MO")) -> "zh-Hant"
            l.language == "zh" -> "zh-Hans"
            // Unlisted languages, such as "it", fall back to "en".
            l.language in setOf("en", "ja", "ko", "es", "fr", "de") -> l.language
            else -> "en"
        }
    }

    // 简繁转换器：转换后有变化，说明原文含对应体系特有的字
    val hans2hant: Transliterator by lazy { Transliterator.getInstance("Hans-Hant") }
    val hant2hans: Transliterator by lazy { Transliterator.getInstance("Hant-Hans") }

    /** [text] in Traditional script; unchanged when the transliteration fails or is unavailable. */
    fun toTraditional(text: String): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Falls back to the original text if the transliteration fails
            kotlin.runCatching { hans2hant.transliterate(text) }.getOrDefault(text)
        } else {
            text
        }

    fun simplified(s: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false
        // True when conversion to Traditional changes the text, for example "广州" becoming "廣州".
        return runCatching { hans2hant.transliterate(s) != s }.getOrDefault(false)
    }

    fun traditional(s: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false
        return runCatching { hant2hans.transliterate(s) != s }.getOrDefault(false)
    }
}
