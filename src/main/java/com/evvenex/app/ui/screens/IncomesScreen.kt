/*
 * Renders the income screen as one scrolling column backed by WarungViewModel. It collects
 * accounts, products, incomes, sales and the usage mode as state, keeps all form input in local
 * remembered state, and sends new records through recordSale/recordIncome and edits through
 * updateResource. Each of those calls takes a completion lambda that resets the form or closes a
 * dialog. In "kulakan" mode it adds a product sale form with stock checks and a sales history,
 * and in every mode it shows a free-form income form and the income history. Swiping a history
 * row sets editingSale or editingIncomeItem, and a non-null value draws the matching edit dialog
 * after the list; the isSaving flag and the date are shared by both create forms.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.data.model.Account
import com.evvenex.app.data.model.Income
import com.evvenex.app.data.model.Product
import com.evvenex.app.data.model.Sale
import com.evvenex.app.ui.components.FinanceEntryCard
import com.evvenex.app.ui.components.FormCard
import com.evvenex.app.ui.components.IconEdit
import com.evvenex.app.ui.components.SwipeToActionBox
import com.evvenex.app.ui.components.formatQty
import com.evvenex.app.ui.components.formatRp
import com.evvenex.app.ui.components.formatRupiahInput
import com.evvenex.app.ui.components.parseDecimalInput
import com.evvenex.app.ui.components.parseRupiahInput
import com.evvenex.app.ui.components.RupiahOutlinedTextField
import com.evvenex.app.ui.theme.BackgroundLight
import com.evvenex.app.ui.theme.BorderLight
import com.evvenex.app.ui.theme.EmeraldDark
import com.evvenex.app.ui.theme.EmeraldPrimary
import com.evvenex.app.ui.theme.OrangeSoft
import com.evvenex.app.ui.theme.OrangeWarn
import com.evvenex.app.ui.theme.SlateMuted
import com.evvenex.app.ui.theme.TextPrimary
import com.evvenex.app.ui.viewmodel.WarungViewModel

/**
 * Opts in because ExposedDropdownMenuBox and menuAnchor are experimental Material 3 APIs;
 * everything the screen shows or writes goes through viewModel, which it reads state flows from
 * and calls to load and save data.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IncomesScreen(viewModel: WarungViewModel) {
    // Each flow is collected as Compose state, so any emission from the view model recomposes the
    // screen; usageMode decides which sections are shown and which lists are loaded.
    val usageMode by viewModel.usageMode.collectAsState()
    val accounts by viewModel.accounts.collectAsState()
    val products by viewModel.products.collectAsState()
    val incomes by viewModel.incomes.collectAsState()
    val sales by viewModel.sales.collectAsState()

    // selectedAccount feeds the general income form and selectedSaleAccount the sale form; both
    // start null and are filled by the accounts effect below.
    var selectedAccount by remember { mutableStateOf<Account?>(null) }
    var selectedSaleAccount by remember { mutableStateOf<Account?>(null) }
    // The product chosen for a new sale; null disables the sale button and turns off both stock
    // warnings.
    var selectedProduct by remember { mutableStateOf<Product?>(null) }
    // One date shared by both create forms: the income card edits it through onDateChange and the
    // sale request reads the same value, so changing it in one form changes it for the other.
    var date by remember { mutableStateOf(viewModel.todayIso()) }
    var category by remember { mutableStateOf("") }
    var details by remember { mutableStateOf("") }
    // Amount and price fields hold formatted text and are parsed only where a number is needed for
    // a check or a request.
    var amountText by remember { mutableStateOf("") }
    // Sale quantity starts at "1" and is reset to "1" after each recorded sale.
    var saleQtyText by remember { mutableStateOf("1") }
    var saleTotalText by remember { mutableStateOf("") }
    // Open or closed flags for the three dropdowns of the create forms.
    var expandedAccount by remember { mutableStateOf(false) }
    var expandedSaleAccount by remember { mutableStateOf(false) }
    var expandedProduct by remember { mutableStateOf(false) }
    // Shared busy flag: it is set before either create request and cleared only in that request's
    // completion lambda, so while one save runs, both the sale button and the income card see it
    // as busy.
    var isSaving by remember { mutableStateOf(false) }

    // These values are recomputed on every recomposition. With no product, stock counts as 0.0,
    // but the warnings stay off because both require a selected product.
    val currentStock = selectedProduct?.current_stock ?: 0.0
    // A null or blank unit falls back to "pcs" for labels; for example, a product with unit ""
    // shows the label "Qty Terjual (pcs)".
    val selectedUnit = selectedProduct?.unit.takeUnless { it.isNullOrBlank() } ?: "pcs"
    val requestedQty = parseDecimalInput(saleQtyText)
    // Empty stock means a product is chosen and its stock is at or below zero.
    val isStockEmpty = selectedProduct != null && currentStock <= 0.0
    // Insufficient means the requested quantity exceeds stock: stock 5.0 with a quantity parsed as
    // 7.0 gives true. At stock 0.0 with quantity 1, both this and isStockEmpty are true and both
    // messages show.
    val isStockInsufficient = selectedProduct != null && requestedQty > currentStock

    // Runs on first composition and again whenever usageMode changes. Incomes are always reloaded;
    // products and sales are loaded only in "kulakan" mode, the only mode that shows them.
    LaunchedEffect(usageMode) {
        viewModel.loadIncomes()
        if (usageMode == "kulakan") {
            viewModel.loadProducts()
            viewModel.loadSales()
        }
    }

    // Keyed on the account list. When accounts arrive, each empty selection takes the first
    // account; an existing choice is never replaced, so a user's pick survives later emissions. An
    // empty list leaves both selections null.
    LaunchedEffect(accounts) {
        if (selectedAccount == null && accounts.isNotEmpty()) {
            selectedAccount = accounts.first()
        }
        if (selectedSaleAccount == null && accounts.isNotEmpty()) {
            selectedSaleAccount = accounts.first()
        }
    }

    // A non-null value opens the matching edit dialog drawn after the list; setting it back to
    // null closes it.
    var editingSale by remember { mutableStateOf<Sale?>(null) }
    var editingIncomeItem by remember { mutableStateOf<Income?>(null) }

    // A single lazy column holds the header, the forms and both histories as separate items, so
    // long histories scroll together with the forms.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(BackgroundLight)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text("Pemasukan", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, color = TextPrimary)
                // The header lists the income account first and the sale account second, with "-"
                // for one that is unset.
                if (accounts.isEmpty()) {
                    Text("Belum ada akun.", color = SlateMuted)
                } else {
                    Text(
                        "Akun: ${selectedAccount?.name ?: "-"} / ${selectedSaleAccount?.name ?: "-"}",
                        color = SlateMuted,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }

        // The sale form exists only in "kulakan" mode, matching the loads made in the usageMode
        // effect.
        if (usageMode == "kulakan") {
            // Catat Penjualan Barang (mode kulakan)
            item {
                FormCard(title = "Catat Penjualan") {
                    // Product picker: a read-only field anchors the menu, so the product can only
                    // be set by choosing a menu item.
                    ExposedDropdownMenuBox(
                        expanded = expandedProduct,
                        onExpandedChange = { expandedProduct = !expandedProduct }
                    ) {
                        OutlinedTextField(
                            value = selectedProduct?.name ?: "",
                            onValueChange = {},
                            modifier = Modifier.menuAnchor().fillMaxWidth(),
                            readOnly = true,
                            label = { Text("Pilih Barang") }
                        )
                        ExposedDropdownMenu(expanded = expandedProduct, onDismissRequest = { expandedProduct = false }) {
                            // Each entry shows the product's stock. Selecting one clears the sale
                            // price so a price typed for the previous product is not reused, while
                            // the quantity is kept.
                            products.forEach { product ->
                                DropdownMenuItem(
                                    text = { Text("${product.name} - stok: ${formatQty(product.current_stock, product.unit)}") },
                                    onClick = {
                                        selectedProduct = product
                                        saleTotalText = ""
                                        expandedProduct = false
                                    }
                                )
                            }
                        }
                    }
                    Text("Stok saat ini: ${formatQty(currentStock, selectedUnit)}", color = SlateMuted)
                    // Keeps only digits, '.' and ','; any other typed or pasted character is
                    // dropped before the state changes. The field shows an error whenever either
                    // stock check fails.
                    OutlinedTextField(
                        value = saleQtyText,
                        onValueChange = { saleQtyText = it.filter { ch -> ch.isDigit() || ch == '.' || ch == ',' } },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Qty Terjual ($selectedUnit)") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        isError = isStockInsufficient || isStockEmpty
                    )
                    // Empty stock gets a warning in the warn colour; an excess quantity, just
                    // below, gets a muted note.
                    if (isStockEmpty) {
                        Text("Stok barang ini masih kosong. Tambah barang mentah dulu sebelum mencatat penjualan.", color = OrangeWarn)
                    }
                    if (isStockInsufficient) {
                        Text("Qty melebihi stok saat ini (${formatQty(currentStock, selectedUnit)}).", color = SlateMuted)
                    }
                    // Every edit passes through formatRupiahInput, so the stored text is always
                    // the formatted form that parseRupiahInput reads back when the button is
                    // checked and clicked.
                    RupiahOutlinedTextField(
                        value = saleTotalText,
                        onValueChange = { input -> saleTotalText = formatRupiahInput(input) },
                        label = "Harga Jual",
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = "0"
                    )
                    // Account picker for the sale, using the same read-only anchor pattern as the
                    // product picker.
                    ExposedDropdownMenuBox(
                        expanded = expandedSaleAccount,
                        onExpandedChange = { expandedSaleAccount = !expandedSaleAccount }
                    ) {
                        OutlinedTextField(
                            value = selectedSaleAccount?.name ?: "",
                            onValueChange = {},
                            modifier = Modifier.menuAnchor().fillMaxWidth(),
                            readOnly = true,
                            label = { Text("Pilih Akun") }
                        )
                        ExposedDropdownMenu(expanded = expandedSaleAccount, onDismissRequest = { expandedSaleAccount = false }) {
                            accounts.forEach { acc ->
                                DropdownMenuItem(
                                    text = { Text(acc.name) },
                                    onClick = {
                                        selectedSaleAccount = acc
                                        expandedSaleAccount = false
                                    }
                                )
                            }
                        }
                    }
                    // The click handler repeats the checks used by enabled below, against the
                    // latest values. A sale is only sent with a product, stock present, a positive
                    // quantity within stock and a price that parses above zero.
                    Button(
                        onClick = {
                            val total = parseRupiahInput(saleTotalText)
                            val product = selectedProduct
                            // The sale uses the shared date and the sale account, falling back to
                            // the income account.
                            val account = selectedSaleAccount ?: selectedAccount
                            if (product != null && account != null && !isStockEmpty && !isStockInsufficient && total > 0.0 && requestedQty > 0.0) {
                                // Set before the request so the button and the income card are
                                // disabled while it runs.
                                isSaving = true
                                viewModel.recordSale(date, product.id, requestedQty, total, account.id) {
                                    // The completion lambda resets quantity and price and clears
                                    // the busy flag; the product and account stay selected for the
                                    // next sale.
                                    saleQtyText = "1"
                                    saleTotalText = ""
                                    isSaving = false
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = EmeraldPrimary),
                        enabled = !isSaving && selectedProduct != null && !isStockEmpty && !isStockInsufficient && requestedQty > 0.0 && parseRupiahInput(saleTotalText) > 0.0
                    ) { Text(if (isStockInsufficient) "Stok Kurang" else "Catat Penjualan") }
                }
            }
        }

        // Tambah Pemasukan Non-Barang
        item {
            // Form state lives in this screen; FinanceEntryCard renders it and reports changes
            // through the callbacks. The nominal text is reformatted on every change, like the
            // sale price.
            FinanceEntryCard(
                title = "Tambah Pemasukan Lain",
                nominal = amountText,
                onNominalChange = { amountText = formatRupiahInput(it) },
                dateIso = date,
                bucket = category,
                bucketLabel = "Kategori/Bucket",
                note = details,
                noteLabel = "Catatan Pemasukan",
                selectedAccount = selectedAccount,
                accounts = accounts,
                onToggleAccount = { expandedAccount = !expandedAccount },
                expanded = expandedAccount,
                onExpandedChange = { expandedAccount = it },
                isSaving = isSaving,
                saveLabel = "Simpan Pemasukan",
                onSave = {
                    val amt = parseRupiahInput(amountText)
                    val account = selectedAccount
                    if (amt > 0.0 && account != null) {
                        // Reached only when the amount parses above zero; otherwise the save does
                        // nothing. A blank category is stored as "Lainnya", the same label the
                        // history shows for blank categories.
                        isSaving = true
                        // On completion only the amount and notes are cleared; date, category and
                        // account stay for the next entry.
                        viewModel.recordIncome(date, category.ifBlank { "Lainnya" }, details, amt, account.id) {
                            amountText = ""
                            details = ""
                            isSaving = false
                        }
                    }
                },
                onDateChange = { date = it },
                onBucketChange = { category = it },
                onNoteChange = { details = it },
                onSelectAccount = { selectedAccount = it }
            )
        }

        item {
            Text("Riwayat Pemasukan", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        }
        // An empty list shows a single placeholder item instead of rows.
        if (incomes.isEmpty()) {
            item {
                Text("Belum ada pemasukan.", color = SlateMuted)
            }
        } else {
            // Each row swipes to reveal an edit action that stores that row's income in
            // editingIncomeItem.
            items(incomes) { item ->
                SwipeToActionBox(
                    actionLabel = "EDIT",
                    rightContent = { IconEdit("Edit", TextPrimary) },
                    onAction = { editingIncomeItem = item }
                ) {
                    // The account name is resolved by id from the accounts flow; an unknown or
                    // null id gives "", and the account line is then hidden.
                    val accountList by viewModel.accounts.collectAsState()
                    val accName = accountList.find { it.id == item.account_id }?.name ?: ""
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(18.dp),
                        colors = CardDefaults.cardColors(containerColor = OrangeSoft),
                        border = BorderStroke(1.dp, Color(0xFFFFDDB8))
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(14.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(modifier = Modifier.weight(1f)) {
                                // A blank category displays as "Lainnya"; blank details fall back
                                // to the date, which also appears on the right.
                                Text(item.category.ifBlank { "Lainnya" }, color = EmeraldDark, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                                Text(item.details.ifBlank { item.date }, color = SlateMuted, style = MaterialTheme.typography.bodySmall)
                                if (accName.isNotBlank()) Text(accName, color = SlateMuted, style = MaterialTheme.typography.bodySmall)
                            }
                            Column(horizontalAlignment = Alignment.End) {
                                // Amount on the right, with the date beneath it.
                                Text(formatRp(item.amount), color = OrangeWarn, fontWeight = FontWeight.Bold)
                                Text(item.date, color = SlateMuted, style = MaterialTheme.typography.bodySmall)
                            }
                        }
                    }
                }
            }
        }

        // The sales history appears only in "kulakan" mode.
        if (usageMode == "kulakan") {
            item {
                Text(
                    "Riwayat Penjualan",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
            }
            if (sales.isEmpty()) {
                item { Text("Belum ada penjualan.", color = SlateMuted) }
            } else {
                items(sales) { item ->
                    SwipeToActionBox(
                        actionLabel = "EDIT",
                        rightContent = { IconEdit("Edit", TextPrimary) },
                        onAction = { editingSale = item }
                    ) {
                        // Product and account are looked up by id in the loaded lists. A product
                        // not in the list shows as "Barang #id", and its unit is passed to
                        // formatQty as null.
                        val product = products.find { it.id == item.product_id }
                        val accName = accounts.find { it.id == item.account_id }?.name ?: ""
                        // The unit price is derived, not stored: a total of 30000.0 over qty 3.0
                        // gives 10000.0. A quantity of zero or less shows 0.0 instead of dividing.
                        val unitPrice = if (item.qty > 0.0) item.selling_price_total / item.qty else 0.0
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(16.dp),
                            colors = CardDefaults.cardColors(containerColor = Color.White),
                            border = BorderStroke(1.dp, BorderLight)
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(14.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Column(modifier = Modifier.weight(1f)) {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        Text(item.date, color = SlateMuted, fontSize = 11.sp)
                                        // The account badge appears only when an account name was
                                        // resolved.
                                        if (accName.isNotBlank()) {
                                            Spacer(Modifier.width(6.dp))
                                            Surface(shape = RoundedCornerShape(4.dp), color = Color(0xFFE8F0FE)) {
                                                Text("💳 $accName", fontSize = 10.sp, color = Color(0xFF1A73E8), modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp))
                                            }
                                        }
                                    }
                                    Text(product?.name ?: "Barang #${item.product_id}", fontWeight = FontWeight.SemiBold, color = TextPrimary)
                                    // Reads as quantity with unit, times the derived unit price;
                                    // for example, 3 units at 10000.0 each against a total of
                                    // 30000.0.
                                    Text("${formatQty(item.qty, product?.unit)} x ${formatRp(unitPrice)}", color = SlateMuted, style = MaterialTheme.typography.bodySmall)
                                }
                                Text(formatRp(item.selling_price_total), fontWeight = FontWeight.Bold, color = EmeraldPrimary)
                            }
                        }
                    }
                }
            }
        }
    }

    // --- Edit Penjualan Dialog ---
    editingSale?.let { sale ->
        var eDate by remember(sale) { mutableStateOf(sale.date) }
        // Edit state is keyed on the sale, so opening another sale re-seeds the fields from it,
        // while recompositions for the same sale keep the user's edits.
        var eQty by remember(sale) { mutableStateOf(formatQty(sale.qty)) }
        // The total is cut to a Long before formatting, so a total such as 12500.75 is prefilled
        // from "12500" and the fraction is not in the field.
        var eTotal by remember(sale) { mutableStateOf(formatRupiahInput(sale.selling_price_total.toLong().toString())) }
        var eAccId by remember(sale) { mutableStateOf(sale.account_id) }
        var eAccExp by remember { mutableStateOf(false) }
        // The title falls back to "Barang #id" when the product is not in the loaded list.
        val prodName = products.find { it.id == sale.product_id }?.name ?: "Barang #${sale.product_id}"
        AlertDialog(
            onDismissRequest = { editingSale = null },
            title = { Text("Edit Penjualan: $prodName") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    OutlinedTextField(
                        value = eDate, onValueChange = { eDate = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Tanggal") },
                        singleLine = true
                    )
                    // Unlike the create form, this field filters no characters, and the save
                    // checks no stock; it only needs a quantity that parses above zero.
                    OutlinedTextField(
                        value = eQty,
                        onValueChange = { eQty = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Qty") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        singleLine = true
                    )
                    // Input is stored exactly as typed here, without passing through
                    // formatRupiahInput.
                    RupiahOutlinedTextField(
                        value = eTotal,
                        onValueChange = { eTotal = it },
                        label = "Total Penjualan",
                        modifier = Modifier.fillMaxWidth()
                    )
                    // The field shows the name of the account whose id matches eAccId, or "" when
                    // none matches; picking a menu item changes only eAccId.
                    ExposedDropdownMenuBox(
                        expanded = eAccExp,
                        onExpandedChange = { eAccExp = !eAccExp }
                    ) {
                        OutlinedTextField(
                            value = accounts.find { it.id == eAccId }?.name ?: "",
                            onValueChange = {},
                            modifier = Modifier.menuAnchor().fillMaxWidth(),
                            readOnly = true,
                            label = { Text("Akun Pembayaran") }
                        )
                        ExposedDropdownMenu(
                            expanded = eAccExp,
                            onDismissRequest = { eAccExp = false }
                        ) {
                            accounts.forEach { acc ->
                                DropdownMenuItem(
                                    text = { Text(acc.name) },
                                    onClick = { eAccId = acc.id; eAccExp = false }
                                )
                            }
                        }
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        val parsedQty = parseDecimalInput(eQty)
                        val parsedTotal = parseRupiahInput(eTotal)
                        if (parsedTotal > 0.0 && parsedQty > 0.0) {
                            // Runs only when total and quantity both parse above zero; otherwise
                            // the click does nothing and the dialog stays open. product_id is
                            // resent unchanged, so a sale's product cannot be changed here. The
                            // dialog closes only when updateResource invokes the completion
                            // lambda.
                            viewModel.updateResource(
                                "sales", sale.id,
                                mapOf(
                                    "date" to eDate,
                                    "product_id" to sale.product_id,
                                    "qty" to parsedQty,
                                    "selling_price_total" to parsedTotal,
                                    "account_id" to eAccId
                                )
                            ) { editingSale = null }
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = EmeraldPrimary)
                ) { Text("Simpan") }
            },
            dismissButton = { TextButton(onClick = { editingSale = null }) { Text("Batal") } }
        )
    }

    // --- Edit Pemasukan Dialog ---
    editingIncomeItem?.let { inc ->
        var eDate by remember(inc) { mutableStateOf(inc.date) }
        // Uses the same keyed seeding as the sale dialog; the amount is likewise cut to a Long
        // when prefilled.
        var eCategory by remember(inc) { mutableStateOf(inc.category) }
        var eAmount by remember(inc) { mutableStateOf(formatRupiahInput(inc.amount.toLong().toString())) }
        var eNote by remember(inc) { mutableStateOf(inc.details) }
        var eAccId by remember(inc) { mutableStateOf(inc.account_id) }
        var eAccExp by remember { mutableStateOf(false) }
        AlertDialog(
            onDismissRequest = { editingIncomeItem = null },
            title = { Text("Edit Pemasukan") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    OutlinedTextField(
                        value = eDate, onValueChange = { eDate = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Tanggal") },
                        singleLine = true
                    )
                    // Category is required here: a blank value blocks the save, whereas the create
                    // form substitutes "Lainnya".
                    OutlinedTextField(
                        value = eCategory, onValueChange = { eCategory = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Kategori") },
                        singleLine = true
                    )
                    RupiahOutlinedTextField(
                        value = eAmount,
                        onValueChange = { eAmount = it },
                        label = "Nominal",
                        modifier = Modifier.fillMaxWidth()
                    )
                    ExposedDropdownMenuBox(
                        expanded = eAccExp,
                        onExpandedChange = { eAccExp = !eAccExp }
                    ) {
                        OutlinedTextField(
                            value = accounts.find { it.id == eAccId }?.name ?: "",
                            onValueChange = {},
                            modifier = Modifier.menuAnchor().fillMaxWidth(),
                            readOnly = true,
                            label = { Text("Akun") }
                        )
                        ExposedDropdownMenu(
                            expanded = eAccExp,
                            onDismissRequest = { eAccExp = false }
                        ) {
                            accounts.forEach { acc ->
                                DropdownMenuItem(
                                    text = { Text(acc.name) },
                                    onClick = { eAccId = acc.id; eAccExp = false }
                                )
                            }
                        }
                    }
                    // Notes are saved trimmed and always sent, so clearing them sends an empty
                    // string instead of omitting the key as the create form does.
                    OutlinedTextField(
                        value = eNote, onValueChange = { eNote = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Catatan") },
                        singleLine = true
                    )
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        val parsedAmount = parseRupiahInput(eAmount)
                        if (eCategory.isNotBlank() && parsedAmount > 0.0) {
                            // Sends every field, with category and notes trimmed. It runs only
                            // with a non-blank category and an amount that parses above zero, and
                            // closes the dialog in the completion lambda.
                            viewModel.updateResource(
                                "incomes", inc.id,
                                mapOf(
                                    "date" to eDate,
                                    "category" to eCategory.trim(),
                                    "amount" to parsedAmount,
                                    "account_id" to eAccId,
                                    "details" to eNote.trim()
                                )
                            ) { editingIncomeItem = null }
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = EmeraldPrimary)
                ) { Text("Simpan") }
            },
            dismissButton = { TextButton(onClick = { editingIncomeItem = null }) { Text("Batal") } }
        )
    }
}
