/*
 * Draws one row of a lazy purchases list. It takes the element at the given index and looks up its
 * product to get a display name and unit. It then wraps the purchase in a bordered card whose body
 * is drawn by PurchasesItemCardContent, with the edit state and view model passed straight
 * through.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.data.model.Product
import com.evvenex.app.data.model.Purchase
import com.evvenex.app.ui.components.formatQty
import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.theme.borderLight
import com.evvenex.app.ui.theme.dangerRed
import com.evvenex.app.ui.theme.surfaceWhite
import com.evvenex.app.ui.theme.textPrimary
import com.evvenex.app.ui.theme.textSecondary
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
        val product = productList.find { it.id == item.product_id }
        // A purchase whose product_id matches no product, say 7, is labelled "Produk #7" rather
        // than failing.
        val prodName = product?.name ?: "Produk #${item.product_id}"
        // A missing product, a null unit or a blank unit such as "  " all fall back to "pcs".
        val prodUnit = product?.unit?.takeIf { it.isNotBlank() } ?: "pcs"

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

/** The card's body: product, date and quantity, the total paid, and a delete button; a tap opens the edit dialog. */
@Composable
private fun PurchasesItemCardContent(
    prodName: String,
    item: Purchase,
    prodUnit: String,
    editingPurchase: MutableState<Purchase?>,
    viewModel: WarungViewModel
) {
    Row(
        Modifier.fillMaxWidth().clickable { editingPurchase.value = item }.padding(start = 14.dp, top = 10.dp, bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text(prodName, color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text("${item.date} · ${formatQty(item.qty, prodUnit)}", color = textSecondary, fontSize = 12.sp)
        }
        Text(formatRupiah(item.total_amount), color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
        IconButton(onClick = { viewModel.deleteResource("purchases", item.id) }) {
            Icon(Icons.Default.Delete, "Hapus kulakan", tint = dangerRed, modifier = Modifier.size(18.dp))
        }
    }
}
