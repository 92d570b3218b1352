/*
 * Records a sale through the repository; on success it sets a message, reloads sales, products and
 * dashboard, then calls onSuccess, while a failure only sets an error message.
 */
package com.evvenex.app.ui.viewmodel

import com.evvenex.app.data.model.SaleRequest

internal suspend fun WarungViewModel.recordSale(
    date: String,
    productId: Int,
    qty: Double,
    totalPrice: Double,
    accountId: Int,
    onSuccess: () -> Unit
) {
    repository.createSale(SaleRequest(date, productId, qty, totalPrice, accountId)).onSuccess {
        _actionMessage.value = "Penjualan berhasil dicatat!"
        loadSales(); loadProducts(); loadDashboard()
        onSuccess()
    }.onFailure { _actionMessage.value = "Gagal: ${it.message}" }
}
