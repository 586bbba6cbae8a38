package com.braderio.trailog.app

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import androidx.appcompat.app.AppCompatDelegate

/**
 * Runtime language selection. On Android 13+ the app context is used as is; on older
 * OS the locales chosen through AppCompatDelegate are applied to a configuration context.
 */
object L10n {

    data class Language(val tag: String, val name: String)

    lateinit var app: Context

    val languages = listOf(
        Language("zh-CN", "简体中文"),
        Language("zh-TW", "繁體中文"),
        Language("en", "English"),
        Language("ja", "日本語"),
        Language("ko", "한국어"),
        Language("es", "Español"),
        Language("fr", "Français"),
        Language("de", "Deutsch"),
    )

    /** The tag the app is currently using, or "" when no app locale is set. */
    val current: String
        get() {
            val locale = AppCompatDelegate.getApplicationLocales()[0] ?: return ""
            // Chinese is split by script or region, so "zh-Hant" and "zh-HK" both map to "zh-TW";
            // any other Chinese locale maps to "zh-CN".
            if (locale.language == "zh") {
                val traditional =
                    locale.script == "Hant" || locale.country in setOf("TW", "HK", "MO")
                return if (traditional) "zh-TW" else "zh-CN"
            }
            // Only the bare language is matched against the list, so "fr-CA" yields "fr"; unlisted
            // languages fall back to the full tag.
            return languages.firstOrNull { it.tag == locale.language }?.tag
                ?: locale.toLanguageTag()
        }

    var cachedTags: String? = null
    var cached: Context? = null

    /**
     * Context whose resources resolve in the chosen language. On Android 13+ this is the
     * app context; on older OS a context with the chosen locales is created and cached
     * until the locale tags change.
     */
    @JvmStatic
    fun getContext(): Context {
        // From API 33 the system applies per-app locales to the app context itself, so no wrapper
        // is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return app
        val list = AppCompatDelegate.getApplicationLocales()
        // With no app locale chosen, resources follow the system locale through the plain app
        // context.
        if (list.isEmpty) return app
        val tags = list.toLanguageTags()
        // Rebuilding only when the joined tags change keeps one configuration context per
        // selection instead of one per lookup.
        if (tags != cachedTags || cached == null) {
            val base = app.resources.configuration
            val config = Configuration(base)
            config.setLocales(LocaleList.forLanguageTags(tags))
            cached = app.createConfigurationContext(config)
            cachedTags = tags
        }
        return cached!!
    }

    @JvmStatic
    fun str(id: Int, vararg args: Any): String =
        if (args.isEmpty()) getContext().getString(id) else getContext().getString(id, *args)

    /** Quantity string; without format arguments the count itself is used as the argument. */
    fun plural(id: Int, args: Array<Any> = emptyArray(), count: Int): String =
        getContext().resources.getQuantityString(id, count, *args.ifEmpty { arrayOf(count) })

}
