package com.braderio.trailog.geo

data class PlaceInfo(
    val country: String?,
    val region: String?,
    val city: String?,
    val district: String?,
    val poi: String?,
    val street: String?,
    val countryCode: String?,
) {
    /** 单行短展示：市/区县 · POI/街道，都没有时退回国家 */
    val short: String? get() {
        // City falls back to region, so a name with only region and district still shows an area.
        val area = listOf(city ?: region, district).joined()
        val line = listOfNotNull(area, poi ?: street)
        // With no area, POI or street, this returns country, which may itself be null.
        if (line.isEmpty()) return country
        return line.joinToString(" · ")
    }

    /** 去掉含汉字的字段（countryCode 保留） */
    fun withoutChinese(): PlaceInfo {
        fun keep(s: String?): String? {
            if (s == null) return null
            // A single Han character anywhere drops the whole field.
            return if (s.any { it.code.let(Character.UnicodeScript::of) == Character.UnicodeScript.HAN }) null else s
        }
        // countryCode is kept because coarse uses it ahead of the country name.
        return PlaceInfo(keep(country), keep(region), keep(city), keep(district), keep(poi), keep(street), countryCode)
    }

    /** 中等粒度：省/市 + 县区，区分国内外格式。 */
    val coarse: String? get() {
        // 没有 countryCode 时按国家名判断，国家名也没有就当国内
        val isChina = countryCode?.equals("CN") ?: (country == null || country == "中国")
        // Domestic names lead with the city; foreign names lead with the region.
        val line = if (isChina) listOf(city ?: region, district)
                   else listOf(region, city ?: district)
        return line.joined() ?: region ?: country
    }

    companion object {
        /** [s] with its Han characters removed; null when nothing but separators is left. */
        fun withoutChinese(s: String?): String? =
            s?.filterNot { it.code.let(Character.UnicodeScript::of) == Character.UnicodeScript.HAN }
                ?.trim { it in "·•-—,()（） " || it.isWhitespace() }?.ifEmpty { null }
    }
}

/**
 * The non-null parts, each once, joined with ", ", or run together when every part holds Han
 * characters (as Chinese and Japanese names are written); null when there are none.
 */
private fun List<String?>.joined(): String? {
    val parts = filterNotNull().distinct()
    if (parts.isEmpty()) return null
    val han = parts.all { p -> p.any { it.code.let(Character.UnicodeScript::of) == Character.UnicodeScript.HAN } }
    return parts.joinToString(if (han) "" else ", ")
}
