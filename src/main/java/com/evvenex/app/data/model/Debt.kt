/*
 * Describes one debt from a lender with its amount, remaining balance and account; status defaults
 * to "BELUM LUNAS", and due date and note may be null.
 */
package com.evvenex.app.data.model

data class Debt(
    val id: Int = 0,
    val lender: String = "",
    val date: String = "",
    val amount: Double = 0.0,
    val due_date: String? = null,
    val note: String? = null,
    val account_id: Int = 0,
    val remaining: Double = 0.0,
    val status: String = "BELUM LUNAS"
)
