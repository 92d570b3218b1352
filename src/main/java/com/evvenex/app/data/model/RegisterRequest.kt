/*
 * New-account details sent to api/auth/register, which answers with an OTP challenge.
 */
package com.evvenex.app.data.model

data class RegisterRequest(
    val username: String,
    val email: String,
    val password: String,
)
