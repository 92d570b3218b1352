/*
 * Bundles accounts, products, summary totals and an optional profile; every field has a default,
 * so an empty instance is valid.
 */
package com.evvenex.app.data.model

data class DashboardResponse(
    val accounts: List<Account> = emptyList(),
    val products: List<Product> = emptyList(),
    val summary: DashboardSummary = DashboardSummary(),
    val profile: ProfileData? = null
)
