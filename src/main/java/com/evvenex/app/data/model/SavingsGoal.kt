/*
 * Holds a savings goal's target and saved amounts and its linked account; every field has a
 * default, and status starts as "active".
 */
package com.evvenex.app.data.model

data class SavingsGoal(
    val id: Int = 0,
    val name: String = "",
    val target_amount: Double = 0.0,
    val current_amount: Double = 0.0,
    val deadline: String? = null,
    val note: String? = null,
    val account_id: Int = 0,
    val account_name: String? = null,
    val status: String = "active"
)
