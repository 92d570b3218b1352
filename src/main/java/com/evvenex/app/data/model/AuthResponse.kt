package com.evvenex.app.data.model

/** Respons login */
data class AuthResponse(
    val success: Boolean = false,
    val user: User? = null,
    val otp_required: Boolean = false,
    val challenge: String? = null,
    val needs_setup: Boolean = false,
    val error: String? = null
)
