/*
 * Cost item tied to a recipe_id; every field has a default, and divide_days starts at 1.
 */
package com.evvenex.app.data.model

data class HppItem(
    val id: Int = 0,
    val recipe_id: Int = 0,
    val category: String = "Bahan Baku",
    val name: String = "",
    val cost: Double = 0.0,
    val divide_days: Int = 1,
    val daily_cost: Double = 0.0
)
