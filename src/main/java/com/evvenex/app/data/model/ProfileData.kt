/*
 * Groups a user, a usage mode (default "personal"), accounts and two string lists; every field has
 * a default.
 */
package com.evvenex.app.data.model

data class ProfileData(
    val user: User = User(),
    val usage_mode: String = "personal",
    val accounts: List<Account> = emptyList(),
    val expense_categories: List<String> = emptyList(),
    val personal_needs: List<String> = emptyList(),
)
