/*
 * Submits the first-time setup of accounts, expense categories, personal needs and usage mode in
 * one repository call. On success it stores the mode and clears the setup flag, reloads the
 * profile and dashboard, then calls onDone.
 */
package com.evvenex.app.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.evvenex.app.data.model.SetupAccountInput
import com.evvenex.app.data.model.SetupRequest
import kotlinx.coroutines.launch

// ==== WRITE OPERATIONS ====

/** Setup awal bisnis (sekali di awal penggunaan). */
fun WarungViewModel.completeSetup(
    accounts: List<SetupAccountInput>,
    expenseCategories: List<String>,
    personalNeeds: List<String>,
    usageMode: String,
    onDone: () -> Unit,
) {
    viewModelScope.launch {
        repository.completeSetup(
            SetupRequest(
                accounts = accounts,
                expense_categories = expenseCategories,
                personal_needs = personalNeeds,
                usage_mode = usageMode,
            )
        )
            .onSuccess {
                // Both flags are set from the submitted arguments before loadProfile is even
                // called, so observers see the new mode and the finished setup straight away.
                _usageMode.value = usageMode
                _needsSetup.value = false
                _actionMessage.value = "Setup awal selesai! Selamat datang di EvveNex."
                loadProfile()
                loadDashboard()
                onDone()
            }
            .onFailure {
                // Unlike the other write operations, this failure message has no prefix, and a
                // failure without a message falls back to a fixed text.
                _actionMessage.value = it.message ?: "Gagal menyimpan setup awal"
            }
    }
}
