/*
 * Replaces one category list in the profile, picked by key, then reloads the profile, sets a
 * message and calls onSuccess.
 */
package com.evvenex.app.ui.viewmodel

import com.evvenex.app.data.model.UpdateProfileRequest

internal suspend fun WarungViewModel.updateProfilePreferences(
    key: String,
    values: List<String>,
    onSuccess: () -> Unit
) {
    // Only the exact key "expense_categories" sets expenseCategories; any other key replaces
    // incomeCategories.
    val request = if (key == "expense_categories") {
        UpdateProfileRequest(expense_categories = values)
    } else {
        UpdateProfileRequest(income_categories = values)
    }

    repository.updateProfile(request).onSuccess {
        // The profile reload starts before the success message is set.
        loadProfile()
        _actionMessage.value = "Preferensi berhasil diperbarui"
        onSuccess()
    }.onFailure {
        _actionMessage.value = "Gagal: ${it.message}"
    }
}
