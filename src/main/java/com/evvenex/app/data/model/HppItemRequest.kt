/*
 * Cost item fields without ids or daily_cost; only divide_days has a default, 1.
 */
package com.evvenex.app.data.model

data class HppItemRequest(
    val category: String,
    val name: String,
    val cost: Double,
    val divide_days: Int = 1
)
