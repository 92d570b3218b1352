/*
 * Carries a new product's name, opening stock, cost and estimated sell price; only the unit has a
 * default, "pcs".
 */
package com.evvenex.app.data.model

data class ProductCreateRequest(
    val name: String,
    val unit: String = "pcs",
    val initial_stock: Double,
    val initial_cost: Double,
    val estimated_sell_price: Double,
)
