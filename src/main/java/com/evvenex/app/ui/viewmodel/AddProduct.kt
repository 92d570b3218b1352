/*
 * Sends a new product to the repository inside the view model's scope. On success it reloads
 * products and the dashboard, then calls the caller's callback; on failure it only sets the action
 * message.
 */
package com.evvenex.app.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.evvenex.app.data.model.ProductCreateRequest
import kotlinx.coroutines.launch

/** Tambah produk baru; satuan kosong diganti "pcs". */
fun WarungViewModel.addProduct(
    name: String,
    unit: String,
    stock: Double,
    cost: Double,
    sellPrice: Double,
    onSuccess: () -> Unit,
) {
    viewModelScope.launch {
        // A unit made only of spaces also becomes pcs; any other unit passes through unchanged.
        repository.createProduct(ProductCreateRequest(name, unit.ifBlank { "pcs" }, stock, cost, sellPrice)).onSuccess {
            _actionMessage.value = "Produk berhasil ditambahkan!"
            loadProducts()
            loadDashboard()
            onSuccess()
        }.onFailure {
            _actionMessage.value = "Gagal: ${it.message}"
        }
    }
}
