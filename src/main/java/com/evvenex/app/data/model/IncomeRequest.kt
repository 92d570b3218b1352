/*
 * Carries an income entry's fields without an id, and none have defaults, so each must be
 * supplied.
 */
package com.evvenex.app.data.model

data class IncomeRequest(
    val date: String,
    val category: String,
    val details: String,
    val amount: Double,
    val account_id: Int,
)
