/*
 * Pairs an OTP code with the challenge string it answers; both fields are required.
 */
package com.evvenex.app.data.model

data class OtpVerifyRequest(
    val challenge: String,
    val code: String,
)
