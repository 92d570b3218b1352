/*
 * Holds one account's id, name and three balance figures, each defaulting to zero or empty, plus a
 * derived balance for display.
 */
package com.evvenex.app.data.model

data class Account(
    val id: Int = 0,
    val name: String = "",
    val initial_balance: Double = 0.0,
    val ending_balance: Double = 0.0,
    val current_balance: Double = 0.0
) {
    /** Saldo akhir = ending_balance, atau current_balance bila ending_balance bernilai nol */
    val displayBalance: Double
        get() = if (ending_balance != 0.0) ending_balance else current_balance
}
