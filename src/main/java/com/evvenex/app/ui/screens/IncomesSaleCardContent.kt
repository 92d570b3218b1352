/*
 * Draws one sale inside its card's column: the product name, then the date, account and quantity
 * (in the product's unit when the product is still listed) on the left, and the total with edit
 * and delete buttons on the right. Edit puts the sale into the caller's editingSale state; delete
 * goes through the view model.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.data.model.Product
import com.evvenex.app.data.model.Sale
import com.evvenex.app.ui.components.formatQty
import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.theme.DangerRed
import com.evvenex.app.ui.theme.EmeraldDark
import com.evvenex.app.ui.theme.TextPrimary
import com.evvenex.app.ui.theme.TextSecondary
import com.evvenex.app.ui.viewmodel.WarungViewModel

@Composable
internal fun ColumnScope.IncomesSaleCardContent(
    prodName: String,
    item: Sale,
    accName: String,
    products: State<List<Product>>,
    editingSale: MutableState<Sale?>,
    viewModel: WarungViewModel
) {
    val unit = products.value.firstOrNull { it.id == item.product_id }?.unit
    Row(Modifier.fillMaxWidth().padding(14.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        Column(Modifier.weight(1f)) {
            Text(prodName, fontSize = 14.sp, fontWeight = FontWeight.Bold, color = TextPrimary)
            Text("${item.date} • $accName • ${formatQty(item.qty, unit)}", color = TextSecondary, fontSize = 12.sp)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(formatRupiah(item.selling_price_total), color = EmeraldDark, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            IconButton(onClick = remember(item) { EditSaleAction(item, editingSale) }, modifier = Modifier.size(32.dp)) { Icon(Icons.Default.Edit, contentDescription = "Edit", modifier = Modifier.size(18.dp), tint = TextPrimary) }
            IconButton(onClick = DeleteSaleAction(viewModel, item), modifier = Modifier.size(32.dp)) { Icon(Icons.Default.Delete, contentDescription = "Hapus", modifier = Modifier.size(18.dp), tint = DangerRed) }
        }
    }
}
