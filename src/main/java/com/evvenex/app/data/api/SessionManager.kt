/*
 * Stores the API server URL, session cookie and username in a private SharedPreferences file,
 * reading each back on every property access with no copy held here. Writes use apply(), so later
 * reads see them at once while the disk write happens asynchronously. The server URL is forced to
 * end with a slash on both write and read.
 */
package com.evvenex.app.data.api

import android.content.Context
import android.content.SharedPreferences

/**
 * Manajer sesi dan preferensi lokal.
 * Menyimpan cookie sesi, nama pengguna, dan URL server API di SharedPreferences.
 */
class SessionManager(context: Context) {

    private val prefs = context.getSharedPreferences("evvenex_prefs", Context.MODE_PRIVATE)

    var serverUrl: String
        get() {
            val url = prefs.getString(KEY_SERVER_URL, DEFAULT_BASE_URL) ?: DEFAULT_BASE_URL
            return if (url.endsWith("/")) url else "$url/"
        }
        set(value) {
            // Trims, then appends a slash if absent: " host/api " is stored as "host/api/", and a
            // blank value becomes "/".
            val normalized = value.trim().let { if (it.endsWith("/")) it else "$it/" }
            prefs.edit().putString(KEY_SERVER_URL, normalized).apply()
        }

    var sessionCookie: String?
        get() = prefs.getString(KEY_SESSION_COOKIE, null)
        set(value) {
            prefs.edit().putString(KEY_SESSION_COOKIE, value).apply()
        }

    var username: String?
        get() = prefs.getString(KEY_USERNAME, null)
        set(value) {
            prefs.edit().putString(KEY_USERNAME, value).apply()
        }

    /**
     * A blank cookie counts as logged out, not only a null one.
     */
    val isLoggedIn: Boolean get() = !sessionCookie.isNullOrBlank()

    fun clearSession() {
        // The server URL is kept, so the next login targets the same server.
        prefs.edit().remove(KEY_SESSION_COOKIE).remove(KEY_USERNAME).apply()
    }

    companion object {
        private const val KEY_SERVER_URL = "server_url"
        private const val KEY_SESSION_COOKIE = "session_cookie"
        private const val KEY_USERNAME = "username"
        const val DEFAULT_BASE_URL = "https://diary-server.example/"
    }
}
