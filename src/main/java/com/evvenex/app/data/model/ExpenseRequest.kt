/*
 * Expense fields without an id; every property must be given, none has a default.
 */
package com.evvenex.app.data.model

data class ExpenseRequest(
    val date: String,
    val category: String,
    val details: String,
    val purpose: String,
    val amount: Double,
    val account_id: Int
)
