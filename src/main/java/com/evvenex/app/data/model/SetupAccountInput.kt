/*
 * Pairs an account name with its initial balance, which defaults to zero when not given.
 */
package com.evvenex.app.data.model

data class SetupAccountInput(
    val name: String,
    val initial_balance: Double = 0.0
)
