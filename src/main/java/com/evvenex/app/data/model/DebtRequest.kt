/*
 * Debt entry fields; due_date and note default to null when omitted.
 */
package com.evvenex.app.data.model

data class DebtRequest(
    val lender: String,
    val date: String,
    val amount: Double,
    val due_date: String? = null,
    val note: String? = null,
    val account_id: Int
)
