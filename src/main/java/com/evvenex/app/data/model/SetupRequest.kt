/*
 * Bundles the setup choices: accounts with their balances, expense category names, personal need
 * names and a usage mode string.
 */
package com.evvenex.app.data.model

data class SetupRequest(
    val accounts: List<SetupAccountInput>,
    val expense_categories: List<String>,
    val personal_needs: List<String>,
    val usage_mode: String
)
