/*
 * Sends edited product fields to the repository under the given id; on success it sets a message,
 * reloads products and dashboard, then calls onSuccess.
 */
package com.evvenex.app.ui.viewmodel

import com.evvenex.app.data.model.ProductCreateRequest

internal suspend fun WarungViewModel.updateProduct(
    name: String,
    unit: String,
    stock: Double,
    cost: Double,
    sellPrice: Double,
    id: Int,
    onSuccess: () -> Unit
) {
    // An update reuses the create request type, so every field is sent each time.
    val req = ProductCreateRequest(
        name,
        unit.ifBlank { "pcs" },
        stock,
        cost,
        sellPrice
    )
    repository.updateProduct(id, req).onSuccess {
        _actionMessage.value = "Produk berhasil diperbarui!"
        loadProducts(); loadDashboard()
        onSuccess()
    }.onFailure { _actionMessage.value = "Gagal: ${it.message}" }
}
