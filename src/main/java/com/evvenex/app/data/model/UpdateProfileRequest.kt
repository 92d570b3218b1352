/*
 * Holds profile fields for an update; each defaults to null, so any subset can be given.
 */
package com.evvenex.app.data.model

data class UpdateProfileRequest(
    val username: String? = null,
    val email: String? = null,
    val password: String? = null,
    val usage_mode: String? = null,
    val expense_categories: List<String>? = null,
    val personal_needs: List<String>? = null,
    val income_categories: List<String>? = null,
    val personal_need_tracked_prefixes: List<String>? = null,
    val goal_tracked_prefixes: List<String>? = null,
    val accounts_to_create: List<SetupAccountInput>? = null,
    val is_onboarding_completed: Boolean? = null
)
