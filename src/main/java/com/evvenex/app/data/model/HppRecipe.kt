/*
 * Holds one recipe's inputs, its ingredient items and a set of cost, price and profit figures;
 * every property has a default, so an instance can be built with no arguments.
 */
package com.evvenex.app.data.model

/**
 * The figures after items have no counterpart in HppRecipeRequest and default to zero.
 */
data class HppRecipe(
    val id: Int = 0,
    val name: String = "",
    val batch_qty: Int = 1,
    val unit_label: String = "bungkus",
    val target_margin_pct: Double = 50.0,
    val selling_price: Double = 0.0,

    val waste_pct: Double = 0.0,
    val online_commission_pct: Double = 0.0,
    val online_fixed_fee: Double = 0.0,

    val note: String = "",

    val items: List<HppItem> = emptyList(),

    val total_daily_cost: Double = 0.0,
    val hpp_per_unit: Double = 0.0,
    val safe_hpp_per_unit: Double = 0.0,
    val recommended_price: Double = 0.0,
    val price_ramai: Double = 0.0,
    val price_ideal: Double = 0.0,
    val price_premium: Double = 0.0,
    val online_price: Double = 0.0,
    val profit_per_unit: Double = 0.0,
    val daily_profit: Double = 0.0,
    val bep_qty: Int = 0
)
