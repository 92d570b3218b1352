/*
 * Shows the quantity prompt with the selected product's unit.
 */
package com.evvenex.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.evvenex.app.data.model.Product

@Composable
internal fun ProductUnitLabel(selectedProduct: MutableState<Product?>){
    val u=selectedProduct.value?.unit
    // A null product, null unit or blank unit falls back to pcs.
    Text("Jumlah (${if(u.isNullOrBlank())"pcs" else u}) — bisa koma, mis. 0,5 / 2,5")
}
