/*
 * Renders the sale form inside the caller's column and writes every choice back into MutableState
 * holders the caller owns. The caller derives isStockEmpty, isStockInsufficient, currentStock and
 * requestedQty from that same state and passes them back on the next recomposition. Picking a
 * product or typing a quantity recomputes the total from the product's estimated sell price, and
 * the user can then edit the total by hand. Saving checks product, account, quantity and stock
 * again against the product itself. It then calls viewModel.recordSale, whose callback resets
 * isSaving and clears the total.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.NorthEast
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.data.model.Account
import com.evvenex.app.data.model.Product
import com.evvenex.app.ui.components.ProductSearchDialog
import com.evvenex.app.ui.components.RupiahOutlinedTextField
import com.evvenex.app.ui.components.StudioFormHeader
import com.evvenex.app.ui.components.formatQty
import com.evvenex.app.ui.components.formatRupiahInput
import com.evvenex.app.ui.components.parseDecimalInput
import com.evvenex.app.ui.components.parseRupiahInput
import com.evvenex.app.ui.theme.DangerRed
import com.evvenex.app.ui.theme.EmeraldDark
import com.evvenex.app.ui.theme.EmeraldPrimary
import com.evvenex.app.ui.theme.WarningAmber
import com.evvenex.app.ui.viewmodel.WarungViewModel

// Content of the sale card: product picker, stock status, quantity, total, account and save button.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ColumnScope.IncomesSaleContent(
    isStockEmpty: Boolean,
    isStockInsufficient: Boolean,
    currentStock: Double,
    selectedUnit: String,
    selectedProduct: MutableState<Product?>,
    expandedProduct: MutableState<Boolean>,
    products: State<List<Product>>,
    saleQtyText: MutableState<String>,
    saleTotalText: MutableState<String>,
    requestedQty: Double,
    expandedSaleAccount: MutableState<Boolean>,
    selectedSaleAccount: MutableState<Account?>,
    accounts: State<List<Account>>,
    isSaving: MutableState<Boolean>,
    selectedAccount: MutableState<Account?>,
    viewModel: WarungViewModel,
    date: MutableState<String>,
) {
    // The 12.dp spacing applies between every section, including the stock notice, which appears
    // only once a product is chosen.
    Column(
        modifier = Modifier.fillMaxWidth().padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        StudioFormHeader(
            icon = Icons.Default.NorthEast,
            title = "Penjualan Barang",
            subtitle = "Catat barang terjual, kurangi stok, dan terima pembayaran."
        )
        Box(modifier = Modifier.fillMaxWidth()) {
            // The field is read-only and ignores input. Its text is the product name followed by
            // its unit, and a blank unit shows as "pcs", e.g. "Gula (kg)".
            OutlinedTextField(value = selectedProduct.value?.let { p -> p.name + " (" + p.unit.ifBlank { "pcs" } + ")" } ?: "", onValueChange = {}, modifier = Modifier.fillMaxWidth(), readOnly = true, label = { Text("Produk") }, placeholder = { Text("Pilih produk") }, trailingIcon = { Icon(Icons.Default.ArrowDropDown, contentDescription = null) }, shape = RoundedCornerShape(12.dp))
            // Transparent overlay so a tap anywhere on the read-only field opens the search dialog
            Box(modifier = Modifier.matchParentSize().clickable { expandedProduct.value = true })
        }
        if (expandedProduct.value) {
            // onSelect keeps the quantity already typed if it parses above zero, and otherwise
            // assumes 1. It sets the total to price times quantity, truncated by toLong: a price
            // of 1333 and a quantity of 2.5 give 3332.5, shown formatted as 3332. The dialog
            // closes on select and on dismiss.
            ProductSearchDialog(title = "Cari Barang Terjual", products = products.value, includeCurrentStock = true, onSelect = { p -> selectedProduct.value = p; val qty = if (saleQtyText.value.parseDecimalInput() > 0.0) saleQtyText.value.parseDecimalInput() else 1.0; saleTotalText.value = (p.estimated_sell_price * qty).toLong().toString().formatRupiahInput(); expandedProduct.value = false }, onDismiss = { expandedProduct.value = false })
        }
        // The notice is chosen in order: empty first, then insufficient, otherwise available. Both
        // flags come from the caller and are not computed here.
        if (selectedProduct.value != null) {
            if (isStockEmpty) {
                // The empty notice always shows a zero amount in the selected unit, not
                // currentStock.
                Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), color = DangerRed.copy(alpha = 0.1f), border = BorderStroke(1.dp, DangerRed.copy(alpha = 0.4f))) { Text(text = "Stok barang habis: ${0.0.formatQty(selectedUnit)}") }
            } else if (isStockInsufficient) {
                // Available stock is shown beside requestedQty so the user sees the gap, e.g. 3 kg
                // available against 5 kg requested.
                Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), color = WarningAmber.copy(alpha = 0.12f), border = BorderStroke(1.dp, WarningAmber.copy(alpha = 0.4f))) { Text(text = "Stok tidak mencukupi. Barang tersedia ${currentStock.formatQty(selectedUnit)}, sedangkan penjualan ${requestedQty.formatQty(selectedUnit)}.") }
            } else {
                Text(text = "✓ Stok barang tersedia: ${currentStock.formatQty(selectedUnit)}", color = EmeraldDark, fontSize = 12.sp, fontWeight = FontWeight.Medium)
            }
        }
        // Every edit stores the raw text, then recomputes the total only when both the parsed
        // quantity and the sell price exceed zero. Otherwise the previous total stays, so clearing
        // the quantity does not clear the total. Any later quantity edit overwrites a total typed
        // by hand.
        OutlinedTextField(value = saleQtyText.value, onValueChange = { v -> saleQtyText.value = v; val q = v.parseDecimalInput(); val price = selectedProduct.value?.estimated_sell_price ?: 0.0; if (price > 0 && q > 0) saleTotalText.value = (q * price).toLong().toString().formatRupiahInput() }, modifier = Modifier.fillMaxWidth(), label = { Text("Jumlah Terjual ($selectedUnit)") }, placeholder = { Text("1") }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal), singleLine = true, shape = RoundedCornerShape(12.dp))
        // Manual edits are stored exactly as typed. recordSale receives the amount only after
        // parseRupiahInput.
        RupiahOutlinedTextField(value = saleTotalText.value, onValueChange = { v -> saleTotalText.value = v }, label = "Total Penjualan", modifier = Modifier.fillMaxWidth())
        // Tapping the anchor toggles the menu, and picking an item or dismissing closes it.
        ExposedDropdownMenuBox(expanded = expandedSaleAccount.value, onExpandedChange = { expandedSaleAccount.value = !expandedSaleAccount.value }) {
            OutlinedTextField(value = selectedSaleAccount.value?.name ?: "", onValueChange = {}, modifier = Modifier.menuAnchor().fillMaxWidth(), readOnly = true, label = { Text("Akun Penerimaan") }, trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedSaleAccount.value) }, shape = RoundedCornerShape(12.dp))
            ExposedDropdownMenu(expanded = expandedSaleAccount.value, onDismissRequest = { expandedSaleAccount.value = false }) {
                // The menu lists every account in the order given. Choosing one sets only
                // selectedSaleAccount and leaves selectedAccount untouched.
                accounts.value.forEach { account ->
                    DropdownMenuItem(text = { Text(account.name) }, onClick = { selectedSaleAccount.value = account; expandedSaleAccount.value = false })
                }
            }
        }
        // The account falls back to selectedAccount when no sale account was picked. The click
        // repeats the stock checks against p.current_stock and reports failures through
        // setActionMessage, since the enabled flag depends on caller-supplied flags. A missing
        // product or account, a quantity of zero or less, or a total of zero or less ends the
        // click with no message. isSaving is set before recordSale and cleared in its callback,
        // which also empties the total while the quantity and product stay selected.
        Button(onClick = { val p = selectedProduct.value; val a = selectedSaleAccount.value ?: selectedAccount.value; val q = saleQtyText.value.parseDecimalInput(); val t = saleTotalText.value.parseRupiahInput(); if (p != null && a != null && !(q <= 0)) { if (p.current_stock <= 0) { viewModel.setActionMessage("Stok barang habis. Tidak dapat melakukan penjualan.") } else if (q > p.current_stock) { viewModel.setActionMessage("Stok tidak mencukupi. Barang tersedia ${p.current_stock.formatQty(p.unit.ifBlank { "pcs" })}, sedangkan penjualan ${q.formatQty(p.unit.ifBlank { "pcs" })}.") } else { if (t <= 0) return@Button; isSaving.value = true; viewModel.recordSale(date.value, p.id, q, t, a.id) { isSaving.value = false; saleTotalText.value = "" } } } }, modifier = Modifier.fillMaxWidth().height(48.dp), enabled = !isSaving.value && selectedProduct.value != null && (selectedSaleAccount.value != null || selectedAccount.value != null) && !isStockEmpty && !isStockInsufficient, shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(containerColor = EmeraldPrimary)) { Text("Simpan Penjualan") }
    }
}
