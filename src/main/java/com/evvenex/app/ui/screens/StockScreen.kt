/*
 * Shows the product stock list with search and filter chips, and hosts the dialogs that add, edit,
 * delete and restock products through WarungViewModel. Products and accounts arrive from the view
 * model's state flows. The list is filtered locally, and each row or header button only sets a
 * piece of local state. Those state values decide which overlay is composed after the main column:
 * add or edit form, delete confirmation, the Kulakan bottom sheet, or the product picker. Each
 * save or delete call hands the view model a callback that clears the matching state, so an
 * overlay stays open until that callback runs.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.ShoppingCart
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.data.model.Product
import com.evvenex.app.ui.components.PRODUCT_UNIT_OPTIONS
import com.evvenex.app.ui.components.ProductSearchDialog
import com.evvenex.app.ui.components.RupiahOutlinedTextField
import com.evvenex.app.ui.components.parseDecimalInput
import com.evvenex.app.ui.components.parseRupiahInput
import com.evvenex.app.ui.components.skyBackdropBrush
import com.evvenex.app.ui.theme.dangerRed
import com.evvenex.app.ui.theme.glassBorder
import com.evvenex.app.ui.theme.glassSurfaceStrong
import com.evvenex.app.ui.theme.inkBlack
import com.evvenex.app.ui.theme.borderLight
import com.evvenex.app.ui.theme.surfaceWarm
import com.evvenex.app.ui.theme.surfaceWhite
import com.evvenex.app.ui.theme.textMuted
import com.evvenex.app.ui.theme.textSecondary
import com.evvenex.app.ui.viewmodel.WarungViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StockScreen(
    viewModel: WarungViewModel,
    onOpenKulakan: () -> Unit = {}
) {
    // Both lists are read from the view model's flows, so a successful add, update, delete or
    // purchase that refreshes those flows recomposes this screen without any local copy to sync.
    val products by viewModel.products.collectAsState()
    val accounts by viewModel.accounts.collectAsState()
    var stockSearchQuery by remember { mutableStateOf("") }
    // Holds one of the keys "Semua", "Menipis" or "Aman" set by the chips; the when in
    // filteredProducts treats any other value like "Semua".
    var stockFilter by remember { mutableStateOf("Semua") }
    
    // CRUD dialog state. The rows (StockItemContent) write four of these holders directly; the
    // delegates read them here.
    var showAddDialog by remember { mutableStateOf(false) }
    // A non-null value both opens the edit dialog and supplies its initial values; setting it back
    // to null closes the dialog.
    val editingProductState = remember { mutableStateOf<Product?>(null) }
    var editingProduct by editingProductState
    val showKulakanSheetState = remember { mutableStateOf(false) }
    var showKulakanSheet by showKulakanSheetState
    // The product the Kulakan sheet is recording for. It is kept separate from showKulakanSheet so
    // the picker can change it while the sheet stays open.
    val kulakanProductState = remember { mutableStateOf<Product?>(null) }
    var kulakanProduct by kulakanProductState
    var showKulakanProductSearch by remember { mutableStateOf(false) }
    // A non-null value shows the delete confirmation for that product.
    val deletingProductState = remember { mutableStateOf<Product?>(null) }
    var deletingProduct by deletingProductState

    // Keyed on Unit, so both loads run once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadProducts()
        viewModel.loadDashboard()
    }

    // Uses the same threshold as the "Menipis" filter, so the chip count matches the filtered
    // list. Example: stocks 0, 5.0 and 5.5 give a count of 2. It is recomputed only when products
    // changes.
    val lowStockCount = remember(products) { products.count { it.current_stock <= 5.0 } }

    // Recomputed only when the products, the query or the filter change. The query is trimmed and
    // lowercased once, then matched as a substring against both name and unit. Example: typing "
    // Pcs " keeps every product whose unit is "pcs", whatever its name.
    val filteredProducts = remember(products, stockSearchQuery, stockFilter) {
        val query = stockSearchQuery.trim().lowercase()
        products.filter { prod ->
            val matchesFilter = when (stockFilter) {
                "Menipis" -> prod.current_stock <= 5.0
                "Aman" -> prod.current_stock > 5.0
                else -> true
            }
            // A blank query matches everything, so only the chip filter applies.
            val matchesSearch = query.isEmpty() ||
                prod.name.lowercase().contains(query) ||
                prod.unit.lowercase().contains(query)
            matchesFilter && matchesSearch
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(skyBackdropBrush)
    ) {
        // Header
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "Stok & Kulakan",
                color = inkBlack,
                fontSize = 23.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-0.6).sp
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // Only opens the add form. The new product is created later through
                // ProductFormDialog's save callback.
                Surface(
                    modifier = Modifier
                        .clip(RoundedCornerShape(100.dp))
                        .clickable { showAddDialog = true },
                    shape = RoundedCornerShape(100.dp),
                    color = surfaceWhite,
                    border = BorderStroke(1.dp, glassBorder)
                ) {
                    Row(
                        Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        Icon(Icons.Rounded.Add, null, tint = inkBlack, modifier = Modifier.size(14.dp))
                        Text("Barang", color = inkBlack, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                }
                Surface(
                    modifier = Modifier
                        .clip(RoundedCornerShape(100.dp))
                        .clickable {
                            // Preselects the first product so the sheet opens ready to record. If
                            // the list is empty this is null, the sheet shows "Pilih barang", and
                            // Save does nothing until a product is picked.
                            kulakanProduct = products.firstOrNull()
                            showKulakanSheet = true
                        },
                    shape = RoundedCornerShape(100.dp),
                    color = inkBlack
                ) {
                    Row(
                        Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        Icon(Icons.Rounded.ShoppingCart, null, tint = surfaceWhite, modifier = Modifier.size(14.dp))
                        Text("Kulakan", color = surfaceWhite, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 4.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            OutlinedTextField(
                value = stockSearchQuery,
                onValueChange = { stockSearchQuery = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("Cari barang...") },
                leadingIcon = { Icon(Icons.Rounded.Search, null) },
                singleLine = true,
                shape = RoundedCornerShape(16.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = surfaceWhite,
                    unfocusedContainerColor = glassSurfaceStrong,
                    focusedBorderColor = inkBlack,
                    unfocusedBorderColor = glassBorder
                )
            )
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The "Semua" label counts all products and "Menipis" uses lowStockCount, so
                // neither count follows the search text. "Aman" shows no count.
                val filters = listOf(
                    "Semua" to "Semua (${products.size})",
                    "Menipis" to "Menipis ($lowStockCount)",
                    "Aman" to "Aman"
                )
                // The first value of each pair is what gets stored in stockFilter and compared for
                // highlighting. The second value is only the visible label.
                items(filters) { (filter, label) ->
                    Surface(
                        modifier = Modifier.clickable { stockFilter = filter },
                        shape = RoundedCornerShape(100.dp),
                        color = if (stockFilter == filter) inkBlack else surfaceWhite
                    ) {
                        Text(label, Modifier.padding(horizontal = 12.dp, vertical = 8.dp), color = if (stockFilter == filter) surfaceWhite else textMuted, fontSize = 13.sp)
                    }
                }
            }
        }
        Spacer(Modifier.height(10.dp))
        Surface(
            modifier = Modifier.fillMaxSize(),
            shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
            color = surfaceWhite,
            shadowElevation = 4.dp
        ) {
            // Empty covers both "no products at all" and "nothing matches the search and filter",
            // so both cases show the same message.
            if (filteredProducts.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Belum ada barang yang cocok.", color = textMuted, fontSize = 13.sp)
                }
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(start = 18.dp, end = 18.dp, top = 14.dp, bottom = 92.dp)
                ) {
                    // Keying rows by product id keeps each row's identity stable while the filter
                    // adds and removes items around it. A row's Kulakan button opens the same sheet
                    // as the header button, but preselects that row's product.
                    val row = StockItemContent(filteredProducts, kulakanProductState, showKulakanSheetState, editingProductState, deletingProductState)
                    items(filteredProducts.size, key = { filteredProducts[it].id }) { i -> row.run { invoke(i) } }
                }
            }
        }
    }

    // The state below lives inside this if, so closing the sheet drops it, and reopening starts
    // from fresh defaults.
    if (showKulakanSheet) {
        // Keyed on kulakanProduct, so choosing another product in the picker resets the quantity
        // to "1".
        var qtyText by remember(kulakanProduct) { mutableStateOf("1") }
        var totalPayText by remember(kulakanProduct) {
            // Prefill with the moving average cost, falling back to the initial cost
            val modal = kulakanProduct?.let { if (it.moving_avg_cost > 0.0) it.moving_avg_cost else it.initial_cost } ?: 0.0
            // The cost is truncated to a whole number for the Rupiah field. Example: 12500.7
            // becomes "12500", and if both costs are 0.0 the field starts empty.
            mutableStateOf(if (modal > 0.0) modal.toLong().toString() else "")
        }
        // Defaults to the first account and resets whenever the accounts list changes. With no
        // accounts it is null and Save returns early.
        var selectedAccId by remember(accounts) { mutableStateOf(accounts.firstOrNull()?.id) }

        ModalBottomSheet(
            onDismissRequest = { showKulakanSheet = false },
            shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
            containerColor = surfaceWhite
        ) {
            Column(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 28.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text("Catat Kulakan Stok", color = inkBlack, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
                // Tapping the chosen product opens ProductSearchDialog on top of the sheet instead
                // of closing the sheet.
                Surface(
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).clickable { showKulakanProductSearch = true },
                    shape = RoundedCornerShape(14.dp),
                    color = surfaceWarm,
                    border = BorderStroke(1.dp, borderLight)
                ) {
                    Text(kulakanProduct?.name ?: "Pilih barang", Modifier.padding(14.dp), color = inkBlack)
                }
                // The unit comes from the selected product. With no product chosen, the label
                // shows empty parentheses.
                OutlinedTextField(value = qtyText, onValueChange = { qtyText = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Jumlah (${kulakanProduct?.unit ?: ""})") }, singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal), shape = RoundedCornerShape(14.dp))
                RupiahOutlinedTextField(value = totalPayText, onValueChange = { totalPayText = it }, label = "Total Bayar Kulakan", modifier = Modifier.fillMaxWidth())
                Text("Bayar dari Akun", color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(accounts) { acc ->
                        Surface(
                            modifier = Modifier.clickable { selectedAccId = acc.id },
                            shape = RoundedCornerShape(100.dp),
                            color = if (selectedAccId == acc.id) inkBlack else surfaceWhite
                        ) {
                            Text(acc.name, Modifier.padding(horizontal = 12.dp, vertical = 8.dp), color = if (selectedAccId == acc.id) surfaceWhite else textMuted, fontSize = 13.sp)
                        }
                    }
                }
                // Save needs a product, an account, and a quantity and total both above zero. Any
                // other input is ignored without a message. The date is always today's from
                // viewModel.todayIso(), and the sheet closes only when recordPurchase invokes its
                // callback.
                Button(
                    onClick = {
                        val prod = kulakanProduct ?: return@Button
                        val accId = selectedAccId ?: return@Button
                        val qty = parseDecimalInput(qtyText)
                        val total = parseRupiahInput(totalPayText)
                        if (qty > 0 && total > 0) {
                            viewModel.recordPurchase(viewModel.todayIso(), prod.id, qty, total, accId) {
                                showKulakanSheet = false
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(50.dp),
                    shape = RoundedCornerShape(100.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = inkBlack)
                ) {
                    Icon(Icons.Rounded.Check, null)
                    Spacer(Modifier.width(8.dp))
                    Text("Simpan Kulakan", fontWeight = FontWeight.ExtraBold)
                }
            }
        }
    }

    // Selecting a product updates kulakanProduct. That also resets the sheet's quantity and total
    // because both are keyed on it.
    if (showKulakanProductSearch) {
        ProductSearchDialog(
            products = products,
            onSelect = {
                kulakanProduct = it
                showKulakanProductSearch = false
            },
            onDismiss = { showKulakanProductSearch = false }
        )
    }

    // New products start with unit "pcs", stock "0" and empty prices. The form's save passes its
    // arguments to addProduct in a different order from the lambda parameters, with unit last.
    if (showAddDialog) {
        ProductFormDialog(
            title = "Tambah Barang Baru",
            initialName = "",
            initialUnit = "pcs",
            initialStock = "0",
            initialCost = "",
            initialSell = "",
            onDismiss = { showAddDialog = false },
            onSave = { name, unit, stock, cost, sell ->
                viewModel.addProduct(name, stock, cost, sell, unit) { showAddDialog = false }
            }
        )
    }

    // The dialog is composed only while editingProduct is non-null, so its internal state is
    // created fresh for each product that is opened.
    editingProduct?.let { prod ->
        ProductFormDialog(
            title = "Edit Barang",
            initialName = prod.name,
            initialUnit = prod.unit.ifBlank { "pcs" },
            initialStock = prod.initial_stock.toString(),
            initialCost = prod.initial_cost.toLong().toString(),
            initialSell = prod.estimated_sell_price.toLong().toString(),
            onDismiss = { editingProduct = null },
            onSave = { name, unit, stock, cost, sell ->
                viewModel.updateProduct(prod.id, name, stock, cost, sell, unit) { editingProduct = null }
            }
        )
    }

    deletingProduct?.let { prod ->
        AlertDialog(
            onDismissRequest = { deletingProduct = null },
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.deleteProduct(prod.id) { deletingProduct = null }
                    },
                    shape = RoundedCornerShape(100.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = dangerRed)
                ) {
                    Text("Hapus", fontWeight = FontWeight.Bold)
                }
            },
            dismissButton = {
                TextButton(onClick = { deletingProduct = null }) {
                    Text("Batal")
                }
            },
            title = { Text("Hapus ${prod.name}?", fontWeight = FontWeight.Bold) },
            text = { Text("Data barang akan dinonaktifkan. Riwayat kulakan lama tetap tersimpan.") },
            containerColor = surfaceWhite
        )
    }
}

/**
 * Shared by the add and edit flows. It owns the text state for the five fields and reports parsed
 * values through onSave, leaving persistence and closing to the caller.
 */
@Composable
private fun ProductFormDialog(
    title: String,
    initialName: String,
    initialUnit: String,
    initialStock: String,
    initialCost: String,
    initialSell: String,
    onDismiss: () -> Unit,
    onSave: (name: String, unit: String, stock: Double, cost: Double, sell: Double) -> Unit
) {
    // The remember calls have no key, so the initial arguments are read only when the dialog
    // enters composition. Changing them while it stays open has no effect.
    var name by remember { mutableStateOf(initialName) }
    var unit by remember { mutableStateOf(initialUnit) }
    var stock by remember { mutableStateOf(initialStock) }
    var cost by remember { mutableStateOf(initialCost) }
    var sell by remember { mutableStateOf(initialSell) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = {
                    if (name.trim().isNotEmpty()) {
                        // The name is sent trimmed, but the name field keeps whatever was typed.
                        onSave(
                            name.trim(),
                            unit,
                            parseDecimalInput(stock),
                            parseRupiahInput(cost),
                            parseRupiahInput(sell)
                        )
                    }
                },
                shape = RoundedCornerShape(100.dp),
                colors = ButtonDefaults.buttonColors(containerColor = inkBlack)
            ) {
                Text("Simpan", fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Batal")
            }
        },
        title = { Text(title, fontWeight = FontWeight.ExtraBold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                    label = { Text("Nama Barang") }
                )
                // The unit can only be changed by tapping one of the PRODUCT_UNIT_OPTIONS chips. A
                // prefilled unit that is not in that list shows no chip as selected but is still
                // saved unchanged.
                LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(PRODUCT_UNIT_OPTIONS) { opt ->
                        Surface(
                            modifier = Modifier.clickable { unit = opt },
                            shape = RoundedCornerShape(100.dp),
                            color = if (unit == opt) inkBlack else surfaceWhite
                        ) {
                            Text(opt, Modifier.padding(horizontal = 10.dp, vertical = 6.dp), color = if (unit == opt) surfaceWhite else textSecondary, fontSize = 13.sp)
                        }
                    }
                }
                // The label follows the selected unit and updates as soon as a chip is tapped. The
                // two price labels below do the same.
                OutlinedTextField(
                    value = stock,
                    onValueChange = { stock = it },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    shape = RoundedCornerShape(14.dp),
                    label = { Text("Stok ($unit)") }
                )
                // The cost and sell values are per unit, as their labels say.
                RupiahOutlinedTextField(
                    value = cost,
                    onValueChange = { cost = it },
                    label = "Harga Modal / $unit",
                    modifier = Modifier.fillMaxWidth()
                )
                RupiahOutlinedTextField(
                    value = sell,
                    onValueChange = { sell = it },
                    label = "Harga Jual / $unit",
                    modifier = Modifier.fillMaxWidth()
                )
            }
        },
        containerColor = surfaceWhite
    )
}
