/*
 * Builds the quantity label from the unit of the product held in the shared kulakanProduct state.
 */
package com.evvenex.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.evvenex.app.data.model.Product

private class StockScreenQuantityLabel(
    private val kulakanProduct: MutableState<Product?>,
) {

    @Composable
    private fun QuantityLabel() {
        // A null product, null unit or blank unit falls back to "pcs"; unit "kg" gives "Jumlah
        // (kg)".
        Text(
            "Jumlah (${kulakanProduct.value?.unit?.takeIf { it.isNotBlank() } ?: "pcs"}) — bisa koma",
        )
    }
}
