/*
 * Holds the dashboard's money totals as Doubles, each defaulting to zero; with no SerializedName,
 * the snake_case property names are the keys.
 */
package com.evvenex.app.data.model

data class DashboardSummary(
    val total_cash: Double = 0.0,
    val stock_value: Double = 0.0,
    val working_capital: Double = 0.0,
    val sales: Double = 0.0,
    val gross_profit: Double = 0.0,
    val expenses: Double = 0.0,
    val transfer_fees: Double = 0.0,
    val other_income: Double = 0.0,
    val net_result: Double = 0.0
)
