/*
 * Carries only a recipe's inputs and item requests, without the figures HppRecipe holds; every
 * field but note must be given.
 */
package com.evvenex.app.data.model

data class HppRecipeRequest(
    val name: String,
    val batch_qty: Int,
    val unit_label: String,
    val target_margin_pct: Double,
    val selling_price: Double,

    val waste_pct: Double,
    val online_commission_pct: Double,
    val online_fixed_fee: Double,

    val note: String = "",

    val items: List<HppItemRequest>
)
