/*
 * Holds one income record with an id and account link; every field has a default, so it can be
 * built with no arguments.
 */
package com.evvenex.app.data.model

data class Income(
    val id: Int = 0,
    val date: String = "",
    val category: String = "",
    val details: String = "",
    val amount: Double = 0.0,
    val account_id: Int = 0,
)
