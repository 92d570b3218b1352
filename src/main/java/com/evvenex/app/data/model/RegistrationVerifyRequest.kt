/*
 * Pairs a challenge string with a code; neither has a default.
 */
package com.evvenex.app.data.model

data class RegistrationVerifyRequest(
    val challenge: String,
    val code: String,
)
