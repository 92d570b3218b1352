/*
 * Holds one transfer between two account ids; admin_fee defaults to zero.
 */
package com.evvenex.app.data.model

data class TransferRequest(
    val date: String,
    val description: String,
    val from_account_id: Int,
    val to_account_id: Int,
    val amount: Double,
    val admin_fee: Double = 0.0
)
