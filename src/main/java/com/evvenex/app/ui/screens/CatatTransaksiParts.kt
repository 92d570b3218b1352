/*
 * Parts of the Catat Transaksi form: the tab strip (switching tabs clears the category, so each
 * kind starts from its own default), the label of a preset amount chip, the product card of the
 * sale tab and the save button's text.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.data.model.Product
import com.evvenex.app.ui.components.formatQty
import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.theme.InkBlack
import com.evvenex.app.ui.theme.TextPrimary
import com.evvenex.app.ui.theme.TextSecondary

@Composable
internal fun TabsContent(tabs: List<String>, activeTab: MutableState<String>, categoryText: MutableState<String>) {
    Row(Modifier.fillMaxWidth().padding(4.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        tabs.forEach { tab ->
            val selected = activeTab.value == tab
            Surface(
                modifier = Modifier.weight(1f).clip(RoundedCornerShape(12.dp)).clickable {
                    if (!selected) { activeTab.value = tab; categoryText.value = "" }
                },
                shape = RoundedCornerShape(12.dp),
                color = if (selected) InkBlack else Color.Transparent
            ) {
                Text(tab, Modifier.fillMaxWidth().padding(vertical = 10.dp), color = if (selected) Color.White else TextSecondary, fontSize = 11.5.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, maxLines = 1)
            }
        }
    }
}

@Composable
internal fun PresetLabelContent(label: String) {
    Text(label, Modifier.fillMaxWidth().padding(vertical = 8.dp), color = TextPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
}

@Composable
internal fun SelectedProductContent(selectedProduct: MutableState<Product?>) {
    val product = selectedProduct.value
    Column(Modifier.fillMaxWidth().padding(14.dp)) {
        Text(product?.name ?: "Pilih barang yang terjual", color = TextPrimary, fontWeight = FontWeight.Bold)
        Text(
            if (product == null) "Ketuk untuk mencari barang" else "Stok ${formatQty(product.current_stock, product.unit)} • Harga jual ${formatRupiah(product.estimated_sell_price)}",
            color = TextSecondary, fontSize = 12.sp
        )
    }
}

@Composable
internal fun SaveButtonContent(activeTab: String) {
    Text("Simpan $activeTab", color = Color.White, fontWeight = FontWeight.Bold)
}
