/*
 * Describes each selectable map source and turns one into a MapLibre style that the map can load
 * from a file. styleUrl writes the output of styleJson to a file under filesDir. styleJson either
 * rewrites a bundled vector style so labels show one language, or builds a raster style from
 * raster and layer. Both paths read the current place language, theme and locale when they run, so
 * the output changes when those settings change. The companion holds the fixed catalogue, the id
 * lookup with its fallback, and a tile index helper.
 */
package com.braderio.trailog.map

import androidx.annotation.StringRes
import com.braderio.trailog.app.L10n
import com.braderio.trailog.geo.PlaceLanguage
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.util.DateFmt
import com.itrailog.app.R
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * 一個圖資來源。raster 類只需 [template]（支援 {z}/{x}/{y}，可含 {s}/{lang}）與可選的 [subdomains]；
 * vector 類（如向量底圖）改填 [vectorStyle]（內建樣式名），地圖引擎會改解析樣式。
 * [maxZoom] 作為 raster 來源的 maxzoom。
 */
data class MapSource(
    val id: String,
    @StringRes val titleRes: Int,
    @StringRes val subtitleRes: Int,
    val icon: String,
    val template: String,
    val subdomains: List<String> = emptyList(),
    @JvmField val maxZoom: Int,
    val credit: String = "",
    @StringRes val creditRes: Int = 0,
    // 疊在底圖上的標籤圖範本；null 不疊
    @JvmField val labels: String? = null,
    // 區域（ISO 國碼）；null = 全球圖資
    val region: String? = null,
    // 向量底圖的內建樣式名（對應 assets/map_styles/<名>-<主題>[-night].json）；null 走 raster
    @JvmField val vectorStyle: String? = null,
) {
    /**
     * Null for any id missing from OFFLINE_ALLOWANCES; only five sources have an entry.
     */
    val offlineAllowance: OfflineAllowance? get() = OFFLINE_ALLOWANCES[id]

    /**
     * Looked up through L10n on each access, so it follows the current app language.
     */
    val title: String get() = L10n.str(titleRes)

    /** MapLibre style 的單一 raster 圖層。[sourceId] 多圖疊加時各圖層指自的 source。 */
    fun layer(layerId: String, sourceId: String): JSONObject =
        JSONObject().put("id", layerId).put("type", "raster").put("source", sourceId)
            .put("paint", JSONObject().put("raster-fade-duration", 150))

    /**
     * 組成 MapLibre style JSON。要點：
     * - 向量底圖讀內建樣式檔（依主題與 [night] 選檔），改寫地名欄位並剝掉 center/zoom/bearing/pitch。
     * - 其餘組成 raster 底圖，有 [labels] 時再疊一層標籤圖。
     */
    fun styleJson(night: Boolean): String {
        // The vector path returns early, so template, subdomains, labels and maxZoom play no part
        // in its output.
        if (vectorStyle != null) {
            // 向量底圖讀內建樣式檔；注入地名語言 → 只出單語 label。
            val variant = vectorStyle + "-" + VectorTheme.current.id + (if (night) "-night" else "")
            // The file name comes from the style name, the current theme id and an optional -night
            // suffix. If no such asset exists, assets.open throws instead of falling back.
            val src = L10n.getContext().assets.open("map_styles/$variant.json")
                .bufferedReader().use { it.readText() }
            // text-field 含 "name" 的圖層一律改 coalesce(name:xx, name:latin, name)；中日韓不取 name:latin。
            return JSONObject(src).also { s ->
                val lang = PlaceLanguage.current
                // Any zh variant uses name:zh, so zh-Hant reads name:zh. fr reads name:fr.
                val nameTag = if (lang.startsWith("zh")) "name:zh" else "name:$lang"
                val cjk = listOf("zh", "ja", "ko").any { lang.startsWith(it) }
                // For fr this builds
                // ["coalesce",["get","name:fr"],["get","name:latin"],["get","name"]]. For ja the
                // middle entry is left out.
                val latinField = JSONArray().put("coalesce").put(JSONArray().put("get").put(nameTag)).also {
                    if (!cjk) it.put(JSONArray().put("get").put("name:latin"))
                }.put(JSONArray().put("get").put("name"))
                // The position of the first ";" in the chosen name, or -1 when the name has none.
                val cutAt = JSONArray().put("index-of").put(";").put(latinField)
                // 「;」分隔的名稱只取一段：zh-Hant 取「;」之後，其餘取「;」之前
                val monoField = if (lang == "zh-Hant")
                    // For the name "A;B", cutAt is 1. zh-Hant slices from 2 and shows "B"; every
                    // other language slices 0 to 1 and shows "A".
                    JSONArray().put("slice").put(latinField).put(JSONArray().put("+").put(cutAt).put(1))
                else
                    JSONArray().put("slice").put(latinField).put(0).put(cutAt)
                // The split is applied only when a ";" is found. Otherwise the whole coalesced
                // name is shown.
                val expr = JSONArray().put("case")
                    .put(JSONArray().put(">=").put(cutAt).put(0)).put(monoField).put(latinField)
                // org.json throws if the style has no layers array.
                val layers = s.getJSONArray("layers")
                for (i in 0 until layers.length()) {
                    val layout = layers.getJSONObject(i).optJSONObject("layout") ?: continue
                    val tf = layout.opt("text-field") ?: continue
                    // The test works on the serialized value. An expression such as
                    // ["get","name:en"] contains "name and is replaced. A plain string value
                    // prints without quotes, so it is left as it is.
                    if ("\"name" in tf.toString()) layout.put("text-field", expr)
                }
                // 剝掉樣式自帶的相機欄位
                listOf("center", "zoom", "bearing", "pitch").forEach { s.remove(it) }
            }.toString()
        }
        // The single source and its layer both use the id base, which ties the layer to that
        // source.
        val sources = JSONObject().put("base", raster(maxZoom, template))
        val layers = JSONArray().put(layer("base", "base"))
        // The labels source gets a maxzoom of at least 18. hk.map keeps 20, and tianditu.ter (14)
        // is raised to 18. The labels layer is added after base, so it draws on top.
        labels?.let {
            // 標籤疊加圖層，maxzoom 至少 18
            sources.put("labels", raster(maxOf(18, maxZoom), it))
            layers.put(layer("labels", "labels"))
        }
        return JSONObject()
            .put("version", 8).put("name", id)
            .put("sources", sources).put("layers", layers)
            .toString()
    }

    fun raster(max: Int, url: String): JSONObject {
        // {lang} 替換成當下應用語言：zh 依 script/地區分繁簡，其餘語言用 en
        val lang = DateFmt.getLocale()
        // The tag only changes templates that contain {lang}, such as the Hong Kong label URL. The
        // tags are en for fr-FR, sc for zh-CN, and tc for zh-TW or any Hant script.
        val tag = when {
            lang.language != "zh" -> "en"
            lang.script == "Hant" || lang.country in setOf("TW", "HK", "MO") -> "tc"
            else -> "sc"
        }
        val url2 = url.replace("{lang}", tag)
        // Each subdomain gives its own tile URL. The Tianditu list "0".."7" gives eight URLs, t0
        // to t7. With no subdomains, any {s} in the template stays unreplaced.
        val urls = if (subdomains.isEmpty()) listOf(url2)
        else subdomains.map { url2.replace("{s}", it) }
        // tileSize 256 matches the standard XYZ tile grid used by tile().
        return JSONObject().put("type", "raster").put("tiles", JSONArray(urls)).put("tileSize", 256).put("maxzoom", max)
    }

    /**
     * 把 style JSON 寫成檔並回傳其 styleUrl；檔名含 id、主題、晝夜與語言。
     */
    fun styleUrl(night: Boolean = MapAppearance.night): String {
        // mkdirs makes sure the folder exists before the first write. It does nothing when the
        // folder is already there.
        val dir = File(L10n.getContext().filesDir, "map_styles").apply { mkdirs() }
        val lang = PlaceLanguage.current
        // Only vector sources add the theme id and the night suffix to the name. A raster source
        // writes the same file, such as osm-en.json, by day and by night.
        val theme = vectorStyle?.let { "-" + VectorTheme.current.id } ?: ""
        val variant = if (vectorStyle != null && night) "-night" else ""
        // The name uses PlaceLanguage.current. The raster {lang} tag, however, comes from
        // DateFmt.getLocale, so the two can differ.
        val f = File(dir, "$id$theme$variant-$lang.json")
        // The file is rewritten on every call, so it always holds the style built from the current
        // settings.
        f.writeText(styleJson(night))
        // Only the file name goes into the returned URL; the folder path is not part of it.
        return "https://styles.trailog.invalid/${f.name}"
    }

    companion object {
        // 可離線下載的圖資與其額度
        val OFFLINE_ALLOWANCES = mapOf(
            "usgs.topo" to OfflineAllowance(18_000),
            "usgs.imagery" to OfflineAllowance(25_000),
            "gsi.std" to OfflineAllowance(50_000),
            "gsi.photo" to OfflineAllowance(30_000),
            "osm.vector" to OfflineAllowance(120_000, 10_000_000, 3_000, 50_000_000L),
        )

        /**
         * These serve as the {s} values for Tianditu, turning t{s} into hosts t0 to t7.
         */
        private val list = (0..7).map(Int::toString)

        val tiandituVector = MapSource(
            "tianditu.vec", R.string.map_tianditu_vector, R.string.map_tianditu_vector_sub, "map",
            tianditu("vec"), subdomains = list, maxZoom = 18,
            creditRes = R.string.map_tianditu_credit, labels = tianditu("cva"), region = "CN",
        )
        val tiandituImagery = MapSource(
            "tianditu.img", R.string.map_tianditu_imagery, R.string.map_tianditu_imagery_sub, "satellite_alt",
            tianditu("img"), subdomains = list, maxZoom = 18,
            creditRes = R.string.map_tianditu_credit, labels = tianditu("cia"), region = "CN",
        )
        /**
         * This one is private, yet it is still offered through all.
         */
        private val tiandituTerrain = MapSource(
            "tianditu.ter", R.string.map_tianditu_terrain, R.string.map_tianditu_terrain_sub, "landscape",
            tianditu("ter"), subdomains = list, maxZoom = 14,
            creditRes = R.string.map_tianditu_credit, labels = tianditu("cva"), region = "CN",
        )
        /**
         * The liberty style name makes styleJson load map_styles/liberty-<theme>.json. This is
         * also the fallback that withId returns.
         */
        val openFreeMap = MapSource(
            "osm.vector", R.string.map_osm_vector, R.string.map_osm_vector_sub, "map",
            "", maxZoom = 14,
            credit = "© OpenFreeMap © OpenMapTiles © OpenStreetMap contributors",
            vectorStyle = "liberty",
        )
        val openStreetMap = MapSource(
            "osm", R.string.map_osm, R.string.map_osm_sub, "map",
            "https://tile.openstreetmap.org/{z}/{x}/{y}.png", maxZoom = 19,
            credit = "© OpenStreetMap contributors",
        )

        /**
         * Every id here is distinct, so withId finds at most one match. The list order is the
         * catalogue order.
         */
        val all: List<MapSource> = listOf(
            // 天地圖（中國）
            tiandituVector, tiandituImagery, tiandituTerrain,
            // 全球基礎圖資
            openFreeMap, openStreetMap,
            MapSource("opentopomap", R.string.map_opentopomap, R.string.map_opentopomap_sub, "terrain",
                "https://{s}.tile.opentopomap.org/{z}/{x}/{y}.png", subdomains = listOf("a", "b", "c"), maxZoom = 17,
                credit = "© OpenStreetMap contributors, SRTM | © OpenTopoMap (CC-BY-SA)"),
            MapSource("cyclosm", R.string.map_cyclosm, R.string.map_cyclosm_sub, "directions_bike",
                "https://{s}.tile-cyclosm.openstreetmap.fr/cyclosm/{z}/{x}/{y}.png",
                subdomains = listOf("a", "b", "c"), maxZoom = 20,
                credit = "© OpenStreetMap contributors | CyclOSM"),
            // 官方區域圖資
            MapSource("usgs.topo", R.string.map_usgs, R.string.map_usgs_sub, "landscape",
                "https://basemap.nationalmap.gov/arcgis/rest/services/USGSTopo/MapServer/tile/{z}/{y}/{x}", maxZoom = 16,
                credit = "USGS The National Map", region = "US"),
            MapSource("usgs.imagery", R.string.map_usgs_imagery, R.string.map_usgs_imagery_sub, "satellite",
                "https://basemap.nationalmap.gov/arcgis/rest/services/USGSImageryOnly/MapServer/tile/{z}/{y}/{x}", maxZoom = 16,
                credit = "USGS The National Map", region = "US"),
            MapSource("gsi.std", R.string.map_gsi_std, R.string.map_gsi_std_sub, "landscape",
                "https://cyberjapandata.gsi.go.jp/xyz/std/{z}/{x}/{y}.png", maxZoom = 18,
                credit = "出典：国土地理院", region = "JP"),
            MapSource("gsi.photo", R.string.map_gsi_photo, R.string.map_gsi_photo_sub, "satellite",
                "https://cyberjapandata.gsi.go.jp/xyz/seamlessphoto/{z}/{x}/{y}.jpg", maxZoom = 18,
                credit = "出典：国土地理院", region = "JP"),
            MapSource("nlsc.emap", R.string.map_nlsc_emap, R.string.map_nlsc_emap_sub, "map",
                "https://wmts.nlsc.gov.tw/wmts/EMAP/default/GoogleMapsCompatible/{z}/{y}/{x}", maxZoom = 20,
                credit = "© 內政部國土測繪中心 NLSC", region = "TW"),
            MapSource("nlsc.photo", R.string.map_nlsc_photo, R.string.map_nlsc_photo_sub, "satellite",
                "https://wmts.nlsc.gov.tw/wmts/PHOTO2/default/GoogleMapsCompatible/{z}/{y}/{x}", maxZoom = 20,
                credit = "© 內政部國土測繪中心 NLSC", region = "TW"),
            MapSource("hk.map", R.string.map_hk_map, R.string.map_hk_map_sub, "map",
                "https://mapapi.geodata.gov.hk/gs/api/v1.0.0/xyz/basemap/wgs84/{z}/{x}/{y}.png", maxZoom = 20,
                credit = "© 地政總署 Lands Department",
                labels = "https://mapapi.geodata.gov.hk/gs/api/v1.0.0/xyz/label/hk/{lang}/wgs84/{z}/{x}/{y}.png", region = "HK"),
            MapSource("hk.imagery", R.string.map_hk_imagery, R.string.map_hk_imagery_sub, "satellite_alt",
                "https://mapapi.geodata.gov.hk/gs/api/v1.0.0/xyz/imagery/wgs84/{z}/{x}/{y}.png", maxZoom = 20,
                credit = "© 地政總署 Lands Department",
                labels = "https://mapapi.geodata.gov.hk/gs/api/v1.0.0/xyz/label/hk/{lang}/wgs84/{z}/{x}/{y}.png", region = "HK"),
            // 瑞士 swisstopo
            MapSource("swisstopo.map", R.string.map_swisstopo, R.string.map_swisstopo_sub, "landscape",
                "https://wmts.geo.admin.ch/1.0.0/ch.swisstopo.pixelkarte-farbe/default/current/3857/{z}/{x}/{y}.jpeg",
                maxZoom = 19, credit = "© swisstopo", region = "CH"),
            MapSource("swisstopo.image", R.string.map_swissimage, R.string.map_swissimage_sub, "satellite",
                "https://wmts.geo.admin.ch/1.0.0/ch.swisstopo.swissimage/default/current/3857/{z}/{x}/{y}.jpeg",
                maxZoom = 20, credit = "© swisstopo", region = "CH"),
            // 法國 IGN Géoplateforme
            MapSource("ign.plan", R.string.map_ign_plan, R.string.map_ign_plan_sub, "map",
                ign("GEOGRAPHICALGRIDSYSTEMS.PLANIGNV2", "png"), maxZoom = 19,
                credit = "© IGN – Géoplateforme", region = "FR"),
            MapSource("ign.ortho", R.string.map_ign_ortho, R.string.map_ign_ortho_sub, "satellite",
                ign("ORTHOIMAGERY.ORTHOPHOTOS", "jpeg"), maxZoom = 19,
                credit = "© IGN – Géoplateforme", region = "FR"),
        )

        /** The source with [id]; none stored, or an id no longer listed, gives [openFreeMap]. */
        fun withId(id: String?): MapSource = all.firstOrNull { it.id == id } ?: openFreeMap

        // 天地圖的 API key（tk）；樹中沒有，空值取不到圖磚
        private const val TIANDITU_KEY = ""

        /** 天地圖 WMTS（Web Mercator）圖層 [layer] 的圖磚範本；{s} 為 t0–t7 主機。 */
        private fun tianditu(layer: String) =
            "https://t{s}.tianditu.gov.cn/${layer}_w/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0" +
                "&LAYER=$layer&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles&TILEMATRIX={z}&TILEROW={y}&TILECOL={x}&tk=$TIANDITU_KEY"

        /** IGN Géoplateforme WMTS 圖層 [layer] 的圖磚範本，[format] 為 png 或 jpeg。 */
        private fun ign(layer: String, format: String) =
            "https://data.geopf.fr/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=$layer&STYLE=normal" +
                "&TILEMATRIXSET=PM&FORMAT=image/$format&TILEMATRIX={z}&TILEROW={y}&TILECOL={x}"

        /** The (x, y) of the Web Mercator tile holding [p] at [zoom], kept inside the grid. */
        @JvmStatic
        fun tile(zoom: Int, p: LatLon): Pair<Int, Int> {
            // Tiles per axis at this zoom: 1 at zoom 0, 2 at zoom 1, 65536 at zoom 16.
            val n = 1 shl zoom
            // The latitude is clamped to the Web Mercator limit, so the log below stays finite
            // near the poles.
            val lat = Math.toRadians(p.latitude.coerceIn(-85.0511, 85.0511))
            // Longitude 0 at zoom 1 gives 180/360*2 = 1, so x is 1.
            val x = Math.floor((p.longitude + 180.0) / 360.0 * n).toInt()
            // Latitude 0 gives tan 0 + 1/cos 0 = 1 and log 1 = 0, so y is (1-0)/2*n = n/2, which
            // is 1 at zoom 1. Y grows southward.
            val y = Math.floor((1.0 - Math.log(Math.tan(lat) + 1.0 / Math.cos(lat)) / Math.PI) / 2.0 * n).toInt()
            // Longitude 180 gives x = n, which this clamp brings back to n-1.
            return x.coerceIn(0, n - 1) to y.coerceIn(0, n - 1)
        }
    }
}
