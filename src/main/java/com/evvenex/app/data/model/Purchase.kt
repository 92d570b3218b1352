/*
 * Records a product purchase with quantity, total, unit cost and account; every field defaults to
 * zero or empty.
 */
package com.evvenex.app.data.model

data class Purchase(
    val id: Int = 0,
    val date: String = "",
    val product_id: Int = 0,
    val qty: Double = 0.0,
    val total_amount: Double = 0.0,
    val unit_cost: Double = 0.0,
    val account_id: Int = 0,
)
