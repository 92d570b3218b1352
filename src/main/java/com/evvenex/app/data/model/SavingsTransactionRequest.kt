/*
 * Carries one dated savings movement whose kind is set by the type string; the note is optional.
 */
package com.evvenex.app.data.model

data class SavingsTransactionRequest(
    val date: String,
    val type: String,
    val amount: Double,
    val note: String? = null
)
