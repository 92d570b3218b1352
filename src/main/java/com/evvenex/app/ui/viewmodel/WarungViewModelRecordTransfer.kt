/*
 * Sends a transfer between two accounts to the repository and, on success, sets a message, reloads
 * transfers and dashboard, then calls onSuccess.
 */
package com.evvenex.app.ui.viewmodel

import com.evvenex.app.data.model.TransferRequest

internal suspend fun WarungViewModel.recordTransfer(
    date: String,
    description: String,
    fromAccountId: Int,
    toAccountId: Int,
    amount: Double,
    adminFee: Double,
    onSuccess: () -> Unit
) {
    // The admin fee is passed as its own field, separate from amount.
    repository.createTransfer(TransferRequest(date, description, fromAccountId, toAccountId, amount, adminFee)).onSuccess {
        _actionMessage.value = "Transfer saldo berhasil dicatat!"
        // Products are not reloaded here, unlike after a sale or purchase.
        loadTransfers(); loadDashboard()
        onSuccess()
    }.onFailure { _actionMessage.value = "Gagal: ${it.message}" }
}
