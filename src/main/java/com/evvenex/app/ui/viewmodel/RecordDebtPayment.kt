/*
 * Records an instalment or a payoff against the debt with debtId, paid from accountId. Success
 * reloads debts and the dashboard before calling onSuccess; failure only sets the action message.
 */
package com.evvenex.app.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.evvenex.app.data.model.DebtPaymentRequest
import kotlinx.coroutines.launch

/** Bayar cicilan/pelunasan untuk utang. */
fun WarungViewModel.recordDebtPayment(
    debtId: Int,
    date: String,
    amount: Double,
    accountId: Int,
    onSuccess: () -> Unit,
) {
    viewModelScope.launch {
        // The last request field is always null from this entry point.
        repository.createDebtPayment(DebtPaymentRequest(debtId, date, amount, accountId, null)).onSuccess {
            _actionMessage.value = "Pembayaran utang berhasil dicatat!"
            loadDebts()
            loadDashboard()
            onSuccess()
        }.onFailure {
            _actionMessage.value = "Gagal: ${it.message}"
        }
    }
}
