/*
 * Records miscellaneous income into accountId. Success reloads incomes and the dashboard, then
 * calls onSuccess; failure only sets a prefixed message.
 */
package com.evvenex.app.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.evvenex.app.data.model.IncomeRequest
import kotlinx.coroutines.launch

/** Catat pemasukan lain-lain. */
fun WarungViewModel.recordIncome(
    date: String,
    category: String,
    details: String,
    amount: Double,
    accountId: Int,
    onSuccess: () -> Unit,
) {
    viewModelScope.launch {
        // Arguments are passed by position in the order date, category, details, amount,
        // accountId, so the request type's parameter order must match.
        repository.createIncome(
            IncomeRequest(date, category, details, amount, accountId)
        ).onSuccess {
            _actionMessage.value = "Pemasukan berhasil dicatat!"
            loadIncomes()
            loadDashboard()
            onSuccess()
        }.onFailure {
            _actionMessage.value = "Gagal: ${it.message}"
        }
    }
}
