/*
 * Carries sale input without id or unit price; every field must be supplied.
 */
package com.evvenex.app.data.model

data class SaleRequest(
    val date: String,
    val product_id: Int,
    val qty: Double,
    val selling_price_total: Double,
    val account_id: Int,
)
