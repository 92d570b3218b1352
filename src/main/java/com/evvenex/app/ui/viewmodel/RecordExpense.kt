/*
 * Records a business expense charged to accountId. On success it reloads expenses and the
 * dashboard and only then calls onSuccess, so the caller acts after the refresh calls have been
 * made.
 */
package com.evvenex.app.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.evvenex.app.data.model.ExpenseRequest
import kotlinx.coroutines.launch

/** Catat pengeluaran bisnis baru. */
fun WarungViewModel.recordExpense(
    date: String,
    category: String,
    details: String,
    purpose: String,
    amount: Double,
    accountId: Int,
    onSuccess: () -> Unit,
) {
    viewModelScope.launch {
        repository.createExpense(
            ExpenseRequest(date, category, details, purpose, amount, accountId)
        ).onSuccess {
            _actionMessage.value = "Pengeluaran berhasil dicatat!"
            loadExpenses()
            loadDashboard()
            onSuccess()
        }.onFailure {
            // onSuccess is never invoked on failure; only the message changes.
            _actionMessage.value = "Gagal: ${it.message}"
        }
    }
}
