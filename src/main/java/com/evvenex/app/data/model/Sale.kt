/*
 * Records a product sale with quantity, total selling price, unit price and account; every field
 * defaults to zero or empty.
 */
package com.evvenex.app.data.model

data class Sale(
    val id: Int = 0,
    val date: String = "",
    val product_id: Int = 0,
    val qty: Double = 0.0,
    val selling_price_total: Double = 0.0,
    val unit_price: Double = 0.0,
    val account_id: Int = 0,
)
