package com.evvenex.app.data.model

/** Konfigurasi aplikasi dari server: versi, tautan unduhan, pengumuman, dan menu dinamis. */
data class AppConfigResponse(
    val latest_version: String = "2.3.0",
    val min_version: String = "2.0.0",
    val download_url: String = "",
    val announcement: String = "",
    val dynamic_menus: List<DynamicMenuItem> = emptyList()
)
