package com.evvenex.app.data.model

// ── Inventory ──────────────────────────────────────────────────────────────

data class Product(
    val id: Int = 0,
    val name: String = "",
    val unit: String = "pcs",
    val initial_stock: Double = 0.0,
    val initial_cost: Double = 0.0,
    val estimated_sell_price: Double = 0.0,
    val bought_qty: Double = 0.0,
    val bought_value: Double = 0.0,
    val sold_qty: Double = 0.0,
    val sales_value: Double = 0.0,
    val moving_avg_cost: Double = 0.0,
    val current_stock: Double = 0.0,
    val stock_asset_value: Double = 0.0,
    val product_profit: Double = 0.0,
    val estimated_margin: Double = 0.0,
)
