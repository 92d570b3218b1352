/*
 * Draws one row of a lazy purchases list. It takes the element at the given index and looks up its
 * product to get a display name and unit. It then wraps the purchase in a bordered card whose body
 * is drawn by PurchasesItemCardContent, with the edit state and view model passed straight
 * through.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evvenex.app.data.model.Product
import com.evvenex.app.data.model.Purchase
import com.evvenex.app.ui.theme.borderLight
import com.evvenex.app.ui.theme.surfaceWhite
import com.evvenex.app.ui.viewmodel.WarungViewModel

internal class PurchasesItemContent(
    private val items: List<Any?>,
    private val products: State<List<Product>>,
    private val editingPurchase: MutableState<Purchase?>,
    private val viewModel: WarungViewModel,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Every element of items must be a Purchase; any other element makes this cast throw
        // ClassCastException.
        val item = items[index] as Purchase
        val productList by products
        val prodObj = productList.find { it.id == item.product_id }
        // A purchase whose product_id matches no product, say 7, is labelled "Produk #7" rather
        // than failing.
        val prodName = prodObj?.name ?: "Produk #${item.product_id}"
        // A missing product, a null unit or a blank unit such as "  " all fall back to "pcs".
        val prodUnit = prodObj?.unit?.takeIf { it.isNotBlank() } ?: "pcs"

        // Card with a light border for each purchase
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = surfaceWhite),
            border = BorderStroke(1.dp, borderLight),
        ) {
            PurchasesItemCardContent(
                prodName,
                item,
                prodUnit,
                editingPurchase,
                viewModel
            )
        }
    }
}
