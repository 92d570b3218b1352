/*
 * Builds a purchase request and sends it to the repository; on success it sets a confirmation
 * message, reloads purchases, products and dashboard, then calls onSuccess.
 */
package com.evvenex.app.ui.viewmodel

import com.evvenex.app.data.model.PurchaseRequest

internal suspend fun WarungViewModel.recordPurchase(
    date: String,
    productId: Int,
    qty: Double,
    totalAmount: Double,
    accountId: Int,
    onSuccess: () -> Unit
) {
    repository.createPurchase(PurchaseRequest(date, productId, qty, totalAmount, accountId)).onSuccess {
        _actionMessage.value = "Kulakan berhasil disimpan!"
        loadPurchases(); loadProducts(); loadDashboard()
        onSuccess()
    }.onFailure { _actionMessage.value = "Gagal: ${it.message}" }
}
