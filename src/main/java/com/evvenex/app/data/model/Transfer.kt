package com.evvenex.app.data.model

// ── Transfer ─────────────────────────────────────────────────────────────────

data class Transfer(
    val id: Int = 0,
    val date: String = "",
    val description: String = "",
    val from_account_id: Int = 0,
    val to_account_id: Int = 0,
    val amount: Double = 0.0,
    val admin_fee: Double = 0.0
)
