/*
 * Expense record with a default for every field; purpose starts as "Pribadi" and the ids as 0.
 */
package com.evvenex.app.data.model

data class Expense(
    val id: Int = 0,
    val date: String = "",
    val category: String = "",
    val details: String = "",
    val purpose: String = "Pribadi",
    val amount: Double = 0.0,
    val account_id: Int = 0
)
