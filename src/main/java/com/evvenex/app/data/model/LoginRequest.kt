/*
 * Credentials sent to the login endpoints; the server accepts a username or an email in username.
 */
package com.evvenex.app.data.model

data class LoginRequest(
    val username: String,
    val password: String,
)
