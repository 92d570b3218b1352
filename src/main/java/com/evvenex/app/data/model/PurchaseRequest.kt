/*
 * Carries purchase input without id or unit cost; every field must be supplied.
 */
package com.evvenex.app.data.model

data class PurchaseRequest(
    val date: String,
    val product_id: Int,
    val qty: Double,
    val total_amount: Double,
    val account_id: Int,
)
