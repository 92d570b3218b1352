/*
 * One recorded payment against a debt, linked through debt_id and account_id, with an optional
 * note.
 */
package com.evvenex.app.data.model

data class DebtPayment(
    val id: Int = 0,
    val debt_id: Int = 0,
    val date: String = "",
    val amount: Double = 0.0,
    val account_id: Int = 0,
    val note: String? = null
)
