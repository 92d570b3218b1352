package com.evvenex.app.data.model

/** Notifikasi in-app */
data class AppNotification(
    val id: Int = 0,
    val title: String = "",
    val body: String = "",
    val link: String = "/feedback",
    val is_read: Int = 0,
    val created_at: String = ""
)
