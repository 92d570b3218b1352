/*
 * Records a new debt through the repository. On success it reloads the debt list and the
 * dashboard, then calls onSuccess; on failure it only sets a prefixed error message.
 */
package com.evvenex.app.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.evvenex.app.data.model.DebtRequest
import kotlinx.coroutines.launch

/** Catat utang baru. */
fun WarungViewModel.recordDebt(
    lender: String,
    date: String,
    amount: Double,
    dueDate: String,
    accountId: Int,
    onSuccess: () -> Unit,
) {
    viewModelScope.launch {
        // The fifth request field is always sent as null from this entry point.
        repository.createDebt(DebtRequest(lender, date, amount, dueDate, null, accountId)).onSuccess {
            _actionMessage.value = "Utang berhasil dicatat!"
            loadDebts()
            loadDashboard()
            onSuccess()
        }.onFailure {
            _actionMessage.value = "Gagal: ${it.message}"
        }
    }
}
