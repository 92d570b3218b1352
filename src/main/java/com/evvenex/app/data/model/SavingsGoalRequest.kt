/*
 * Carries a goal's name, target and account, with an optional deadline and note, but no id,
 * current amount or status.
 */
package com.evvenex.app.data.model

data class SavingsGoalRequest(
    val name: String,
    val target_amount: Double,
    val deadline: String? = null,
    val note: String? = null,
    val account_id: Int
)
