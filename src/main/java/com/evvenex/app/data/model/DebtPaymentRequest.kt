/*
 * Request body for a new debt payment; unlike DebtPayment it has no id, and only note has a
 * default.
 */
package com.evvenex.app.data.model

data class DebtPaymentRequest(
    val debt_id: Int,
    val date: String,
    val amount: Double,
    val account_id: Int,
    val note: String? = null
)
