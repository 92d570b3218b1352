package com.evvenex.app.data.model

/** Respons status autentikasi pengguna saat ini */
data class AuthMeResponse(
    val authenticated: Boolean = false,
    val user: User? = null,
    val setup_completed: Boolean = false
)
