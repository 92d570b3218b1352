/*
 * Draws the cashbook dashboard from several view-model state flows. It starts every load once and
 * shows a spinner or a retryable error until the dashboard state succeeds. It then merges sales,
 * purchases, incomes, expenses and transfers into one date-sorted list, which is narrowed by a
 * type chip, a text query and an optional amount sort. The header, summary cards, quick actions
 * and transaction section share one lazy column. Tapping a row stores it in editingTx, which opens
 * a dialog whose fields depend on the row's resource and which sends an update or delete back
 * through the view model.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.evvenex.app.AppView
import com.evvenex.app.ui.components.LoadingState
import com.evvenex.app.ui.components.PrivacyState
import com.evvenex.app.ui.components.RupiahVisualTransformation
import com.evvenex.app.ui.components.formatQty
import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.components.skyBackdropBrush
import com.evvenex.app.ui.theme.bluePrimary
import com.evvenex.app.ui.theme.dangerRed
import com.evvenex.app.ui.theme.emeraldAccent
import com.evvenex.app.ui.theme.inkBlack
import com.evvenex.app.ui.theme.surfaceWhite
import com.evvenex.app.ui.theme.warningAmber
import com.evvenex.app.ui.viewmodel.UiState
import com.evvenex.app.ui.viewmodel.WarungViewModel

/**
 * Navigation and the more-sheet are handed to the caller through lambdas. hideBalance forces
 * masked amounts on top of whatever PrivacyState reports at the moment each amount is formatted.
 * Filter, search and edit state is remembered locally, so it survives recomposition but resets
 * when the screen leaves composition.
 */
@Composable
fun DashboardScreen(
    viewModel: WarungViewModel,
    onNavigate: (AppView) -> Unit = {},
    onOpenMoreSheet: () -> Unit = {},
    hideBalance: Boolean = false
) {
    // Each flow is collected separately. The merged list recomputes when any of the five
    // transaction lists changes; dashboardState only decides which branch is shown.
    val dashboardState by viewModel.dashboardState.collectAsState()
    // Only the exact string "kulakan" turns on the sales and purchases rows and chips; any other
    // value gives the simple mode.
    val usageMode by viewModel.usageMode.collectAsState()
    val profile = viewModel.profile.collectAsState()
    val incomes by viewModel.incomes.collectAsState()
    val expenses by viewModel.expenses.collectAsState()
    val transfers by viewModel.transfers.collectAsState()
    val sales by viewModel.sales.collectAsState()
    val purchases by viewModel.purchases.collectAsState()

    // "Semua" means no type filter. It must stay in every filterTypes list because the mode reset
    // below falls back to it.
    val selectedFilterState = remember { mutableStateOf("Semua") }
    var selectedFilter by selectedFilterState
    val sortByAmountState = remember { mutableStateOf(false) }
    val sortByAmount by sortByAmountState
    val showSearchState = remember { mutableStateOf(false) }
    val searchQueryState = remember { mutableStateOf("") }
    val searchQuery by searchQueryState
    // Non-null means the edit dialog is open for that row; every path that closes the dialog sets
    // this back to null.
    val editingTxState = remember { mutableStateOf<UnifiedTxItem?>(null) }
    var editingTx by editingTxState

    // Keyed on Unit, so the loads run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadDashboard()
        viewModel.loadProfile()
        viewModel.loadIncomes()
        viewModel.loadExpenses()
        viewModel.loadTransfers()
        viewModel.loadSales()
        viewModel.loadPurchases()
    }

    // Binding the state to a val gives a smart-cast snapshot, so message and data are read from
    // the same value that chose the branch.
    when (val state = dashboardState) {
        is UiState.Loading -> {
            LoadingState()
        }
        is UiState.Error -> {
            Box(
                modifier = Modifier.fillMaxSize().background(skyBackdropBrush).padding(24.dp),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(text = state.message, color = dangerRed, fontWeight = FontWeight.Medium)
                    Spacer(Modifier.height(12.dp))
                    // Retry reloads only the dashboard state; the separate transaction lists keep
                    // their last collected values.
                    Button(
                        onClick = { viewModel.loadDashboard() },
                        shape = RoundedCornerShape(100.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = inkBlack)
                    ) {
                        Text("Muat Ulang")
                    }
                }
            }
        }
        is UiState.Success -> {
            // The summary feeds only the cards. Accounts and products from this payload serve as
            // name lookups for rows built from the separately collected flows.
            val data = state.data
            val summary = data.summary

            val isKulakan = usageMode == "kulakan"

            // Privacy layer: if balance is hidden, replace numeric displays with ••••.
            val masked: (Double) -> String = remember(hideBalance) {
                { amount ->
                    if (hideBalance || PrivacyState.isHidden()) "Rp ••••••••" else formatRupiah(amount)
                }
            }

            val accounts = data.accounts

            // Id-keyed maps make each row's account and product lookup a direct read and are
            // rebuilt only when their lists change. A missing id yields null, which the builders
            // replace with placeholder names.
            val accountMap = remember(accounts) { accounts.associateBy { it.id } }
            val products = data.products
            val productMap = remember(products) { products.associateBy { it.id } }

            // 1. Dynamic Filter list depending on Usage Mode
            val filterTypes = remember(isKulakan) {
                // Kulakan mode adds "Penjualan" and "Kulakan" chips, matching the type strings of
                // sale and purchase rows. If the mode turns simple while "Penjualan" is selected,
                // the check that follows resets the selection to "Semua".
                if (isKulakan) listOf("Semua", "Penjualan", "Pemasukan", "Pengeluaran", "Kulakan", "Transfer")
                else listOf("Semua", "Pemasukan", "Pengeluaran", "Transfer")
            }

            // Ensure selectedFilter is valid for the current mode
            if (!filterTypes.contains(selectedFilter)) selectedFilter = "Semua"

            // 2. Unified Sorted Transactions List (includes sales/purchases for kulakan mode)
            val unifiedList = remember(sales, incomes, expenses, purchases, transfers, isKulakan, accountMap, productMap) {
                // Every key is prefixed by its resource, so an id that repeats across tables, such
                // as sale 5 and income 5, still gives distinct keys. resource and rawId are what
                // the update and delete calls use.
                val list = mutableListOf<UnifiedTxItem>()

                // 1. Process sales & purchases exclusively if mode is kulakan
                if (isKulakan) {
                    // Sales count as money in, with a plus sign and green. The title joins the
                    // product name and formatted quantity, falling back to "Barang" and "pcs" when
                    // the product id is not in the map.
                    sales.forEach { sale ->
                        val prod = productMap[sale.product_id]
                        val accName = accountMap[sale.account_id]?.name ?: "Akun"
                        list.add(
                            UnifiedTxItem(
                                key = "sale-${sale.id}",
                                resource = "sales",
                                rawId = sale.id,
                                type = "Penjualan",
                                title = "${prod?.name ?: "Barang"} (${formatQty(sale.qty, prod?.unit ?: "pcs")})",
                                subtitle = "$accName · ${sale.date}",
                                date = sale.date,
                                amount = sale.selling_price_total,
                                sign = "+",
                                color = emeraldAccent,
                                sortOrder = sale.id
                            )
                        )
                    }
                    // Purchases mirror sales but use total_amount, a minus sign and amber, and
                    // fall back to "Kulakan" for an unknown product.
                    purchases.forEach { purchase ->
                        val prod = productMap[purchase.product_id]
                        val accName = accountMap[purchase.account_id]?.name ?: "Akun"
                        list.add(
                            UnifiedTxItem(
                                key = "pur-${purchase.id}",
                                resource = "purchases",
                                rawId = purchase.id,
                                type = "Kulakan",
                                title = "${prod?.name ?: "Kulakan"} (${formatQty(purchase.qty, prod?.unit ?: "pcs")})",
                                subtitle = "$accName · ${purchase.date}",
                                date = purchase.date,
                                amount = purchase.total_amount,
                                sign = "-",
                                color = warningAmber,
                                sortOrder = purchase.id
                            )
                        )
                    }
                }

                // 2. Process incomes, expenses, and transfers (always active in both modes)
                incomes.forEach { inc ->
                    val accName = accountMap[inc.account_id]?.name ?: "Akun"
                    // The title prefers category, then details, then "Pemasukan"; the subtitle
                    // prefers details over the account name. An income with a blank category and
                    // details "Titipan" therefore shows "Titipan" in both lines.
                    list.add(
                        UnifiedTxItem(
                            key = "inc-${inc.id}",
                            resource = "incomes",
                            rawId = inc.id,
                            type = "Pemasukan",
                            title = if (inc.category.isNotBlank()) inc.category else inc.details.ifBlank { "Pemasukan" },
                            subtitle = "${inc.details.ifBlank { accName }} · ${inc.date}",
                            date = inc.date,
                            amount = inc.amount,
                            sign = "+",
                            color = emeraldAccent,
                            sortOrder = inc.id
                        )
                    )
                }
                // Unlike incomes, the expense title never falls back to details, only to
                // "Pengeluaran".
                expenses.forEach { exp ->
                    val accName = accountMap[exp.account_id]?.name ?: "Akun"
                    list.add(
                        UnifiedTxItem(
                            key = "exp-${exp.id}",
                            resource = "expenses",
                            rawId = exp.id,
                            type = "Pengeluaran",
                            title = if (exp.category.isNotBlank()) exp.category else "Pengeluaran",
                            subtitle = "${exp.details.ifBlank { accName }} · ${exp.date}",
                            date = exp.date,
                            amount = exp.amount,
                            sign = "-",
                            color = dangerRed,
                            sortOrder = exp.id
                        )
                    )
                }
                // Transfers get the two-way sign, and unknown account ids show as "Asal" and
                // "Tujuan".
                transfers.forEach { tr ->
                    val fromName = accountMap[tr.from_account_id]?.name ?: "Asal"
                    val toName = accountMap[tr.to_account_id]?.name ?: "Tujuan"
                    list.add(
                        UnifiedTxItem(
                            key = "tr-${tr.id}",
                            resource = "transfers",
                            rawId = tr.id,
                            type = "Transfer",
                            title = "$fromName → $toName",
                            subtitle = "${tr.description.ifBlank { "Transfer Saldo" }} · ${tr.date}",
                            date = tr.date,
                            amount = tr.amount,
                            sign = "⇄",
                            color = bluePrimary,
                            sortOrder = tr.id
                        )
                    )
                }
                // Dates are compared as strings, newest first; for YYYY-MM-DD text this matches
                // calendar order. Ties fall back to the record id, descending, even across
                // resources, so on the same day a sale with id 7 comes before an income with id 3.
                list.sortedWith(compareByDescending<UnifiedTxItem> { it.date }.thenByDescending { it.sortOrder })
            }

            // Filter Logic
            val displayedList = remember(unifiedList, selectedFilter, searchQuery, sortByAmount) {
                // The query is trimmed and lowercased once. A row matches when its title, subtitle
                // or type contains it, so "  KOPI " finds "Kopi Susu (2 pcs)", and an empty query
                // passes every row. Both the chip and the query must pass.
                val q = searchQuery.trim().lowercase()
                val filtered = unifiedList.filter { tx ->
                    val okType = selectedFilter == "Semua" || tx.type == selectedFilter
                    val okQuery = q.isEmpty() ||
                        tx.title.lowercase().contains(q) ||
                        tx.subtitle.lowercase().contains(q) ||
                        tx.type.lowercase().contains(q)
                    okType && okQuery
                }
                // sortedByDescending is stable, so rows with equal amounts keep their date order.
                if (sortByAmount) filtered.sortedByDescending { it.amount } else filtered
            }

            LazyColumn(
                modifier = Modifier.fillMaxSize().background(skyBackdropBrush),
                contentPadding = PaddingValues(bottom = 90.dp)
            ) {
                // Header section
                item { DashboardHeader(isKulakan, profile) }

                // Summary Cards
                item { DashboardSummaryCard(masked, isKulakan, summary) }

                // Quick actions
                item { QuickActions(onNavigate, onOpenMoreSheet) }

                // Transaction Section with Search, Sort & Edit
                item {
                    // The section gets only displayedList. It writes changes into the remembered
                    // state holders here, which recomputes displayedList.
                    DashboardContent(
                        displayedList, sortByAmountState, showSearchState, searchQueryState, filterTypes, selectedFilterState, masked,
                        editingTxState
                    )
                }
            }
            // Edit dialog with the field set per resource
            editingTx?.let { tx ->
                val saleObj = if (tx.resource == "sales") sales.find { it.id == tx.rawId } else null
                // The raw record is looked up again by resource and id in the current lists. If it
                // is no longer there, the lookup gives null and the drafts fall back to their
                // defaults.
                val purObj = if (tx.resource == "purchases") purchases.find { it.id == tx.rawId } else null
                val incObj = if (tx.resource == "incomes") incomes.find { it.id == tx.rawId } else null
                val expObj = if (tx.resource == "expenses") expenses.find { it.id == tx.rawId } else null
                val trObj = if (tx.resource == "transfers") transfers.find { it.id == tx.rawId } else null

                // Keying on tx.key resets every draft when a different row is opened, while
                // keeping typed text across recompositions of the same row.
                var editDate by remember(tx.key) { mutableStateOf(tx.date) }
                // toLong drops the fraction, so 15000.75 becomes "15000" and saving writes the
                // whole-rupiah value.
                var editAmount by remember(tx.key) { mutableStateOf(tx.amount.toLong().toString()) }
                // Quantity comes from the sale or purchase record, else 1.0; other resources never
                // show this field.
                var editQty by remember(tx.key) { mutableStateOf((saleObj?.qty ?: purObj?.qty ?: 1.0).toString()) }
                var editCategory by remember(tx.key) { mutableStateOf(incObj?.category ?: expObj?.category ?: "") }
                var editDetails by remember(tx.key) {
                    mutableStateOf(when {
                        incObj != null -> incObj.details
                        expObj != null -> expObj.details
                        trObj != null -> trObj.description
                        else -> ""
                    })
                }
                // Admin fee uses the same whole-number draft as the amount; non-transfers start at
                // "0" and never show the field.
                var editAdminFee by remember(tx.key) { mutableStateOf((trObj?.admin_fee ?: 0.0).toLong().toString()) }

                // On save, the digits-only amount is parsed. An empty or zero amount returns
                // without doing anything and leaves the dialog open. Otherwise a map starts with
                // the trimmed date and gets resource-specific keys, and the dialog closes when the
                // view model runs the completion lambda.
                AlertDialog(
                    onDismissRequest = { editingTx = null },
                    title = {
                        Text(
                            "Edit ${tx.type}",
                            color = inkBlack,
                            fontWeight = FontWeight.ExtraBold
                        )
                    },
                    text = {
                        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                            // The date is sent as typed, only trimmed, and the list sort compares
                            // these strings directly.
                            OutlinedTextField(
                                value = editDate,
                                onValueChange = { editDate = it },
                                label = { Text("Tanggal (YYYY-MM-DD)") },
                                singleLine = true,
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(12.dp)
                            )
                            if (tx.resource == "sales" || tx.resource == "purchases") {
                                // The quantity text is not filtered here. On save, a comma becomes
                                // a dot, so "1,5" parses as 1.5, and text that still fails to
                                // parse becomes 1.0.
                                OutlinedTextField(
                                    value = editQty,
                                    onValueChange = { editQty = it },
                                    label = { Text("Qty") },
                                    singleLine = true,
                                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                                    modifier = Modifier.fillMaxWidth(),
                                    shape = RoundedCornerShape(12.dp)
                                )
                            }
                            // Only digits are kept, so a pasted "15.000" becomes "15000". The
                            // visual transformation changes only the display, not the stored
                            // draft.
                            OutlinedTextField(
                                value = editAmount,
                                onValueChange = { editAmount = it.filter { ch -> ch.isDigit() } },
                                label = { Text("Jumlah (Rp)") },
                                singleLine = true,
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                visualTransformation = RupiahVisualTransformation(),
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(12.dp)
                            )
                            // Category applies only to incomes and expenses; a blank value is
                            // saved as "Pemasukan" or "Lainnya" respectively.
                            if (tx.resource == "incomes" || tx.resource == "expenses") {
                                OutlinedTextField(
                                    value = editCategory,
                                    onValueChange = { editCategory = it },
                                    label = { Text("Kategori") },
                                    singleLine = true,
                                    modifier = Modifier.fillMaxWidth(),
                                    shape = RoundedCornerShape(12.dp)
                                )
                            }
                            // One draft serves as details for incomes and expenses and as the
                            // description for transfers, with the label switching to match.
                            if (tx.resource == "incomes" || tx.resource == "expenses" || tx.resource == "transfers") {
                                OutlinedTextField(
                                    value = editDetails,
                                    onValueChange = { editDetails = it },
                                    label = { Text(if (tx.resource == "transfers") "Deskripsi" else "Keterangan") },
                                    singleLine = true,
                                    modifier = Modifier.fillMaxWidth(),
                                    shape = RoundedCornerShape(12.dp)
                                )
                            }
                            if (tx.resource == "transfers") {
                                OutlinedTextField(
                                    value = editAdminFee,
                                    onValueChange = { editAdminFee = it.filter { ch -> ch.isDigit() } },
                                    label = { Text("Biaya Admin (Rp)") },
                                    singleLine = true,
                                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                    visualTransformation = RupiahVisualTransformation(),
                                    modifier = Modifier.fillMaxWidth(),
                                    shape = RoundedCornerShape(12.dp)
                                )
                            }
                        }
                    },
                    confirmButton = {
                        Button(
                            onClick = {
                                val amt = editAmount.toDoubleOrNull() ?: 0.0
                                if (amt <= 0) return@Button
                                
                                val payload = mutableMapOf<String, Any?>("date" to editDate.trim())
                                
                                when (tx.resource) {
                                    "expenses" -> {
                                        // Purpose and account_id are copied from the raw record so
                                        // those fields go back unchanged. If the record was not
                                        // found, they are absent from the map.
                                        payload["amount"] = amt
                                        payload["category"] = editCategory.trim().ifBlank { "Lainnya" }
                                        payload["details"] = editDetails.trim()
                                        // Keep purpose and account id from the raw record
                                        expObj?.let { payload["purpose"] = it.purpose; payload["account_id"] = it.account_id }
                                    }
                                    "purchases" -> {
                                        // Purchases keep the money under total_amount and sales
                                        // under selling_price_total, so the amount key differs by
                                        // resource. Product and account ids are copied from the
                                        // record.
                                        payload["qty"] = editQty.replace(",", ".").toDoubleOrNull() ?: 1.0
                                        payload["total_amount"] = amt
                                        purObj?.let { payload["product_id"] = it.product_id; payload["account_id"] = it.account_id }
                                    }
                                    "sales" -> {
                                        payload["qty"] = editQty.replace(",", ".").toDoubleOrNull() ?: 1.0
                                        payload["selling_price_total"] = amt
                                        saleObj?.let { payload["product_id"] = it.product_id; payload["account_id"] = it.account_id }
                                    }
                                    "transfers" -> {
                                        payload["amount"] = amt
                                        // The fee draft holds only digits, so parsing fails only
                                        // when it is empty, which gives 0.0.
                                        payload["admin_fee"] = editAdminFee.toDoubleOrNull() ?: 0.0
                                        payload["description"] = editDetails.trim()
                                        // Both transfer ends are copied unchanged, since the
                                        // dialog has no account fields.
                                        trObj?.let { payload["from_account_id"] = it.from_account_id; payload["to_account_id"] = it.to_account_id }
                                    }
                                    "incomes" -> {
                                        payload["amount"] = amt
                                        payload["category"] = editCategory.trim().ifBlank { "Pemasukan" }
                                        payload["details"] = editDetails.trim()
                                        // Only account_id is carried from the record. A blank
                                        // category falls back to "Pemasukan", matching the title
                                        // fallback in the list.
                                        incObj?.let { payload["account_id"] = it.account_id }
                                    }
                                }

                                viewModel.updateResource(tx.resource, tx.rawId, payload) { editingTx = null }
                            },
                            shape = RoundedCornerShape(100.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = inkBlack, contentColor = Color.White)
                        ) { Text("Simpan", fontWeight = FontWeight.Bold) }
                    },
                    dismissButton = {
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            // Delete starts at once with no confirmation, using the same resource
                            // and rawId as update.
                            TextButton(onClick = {
                                viewModel.deleteResource(tx.resource, tx.rawId) { editingTx = null }
                            }) { Text("Hapus", color = dangerRed, fontWeight = FontWeight.Bold) }
                            // Clearing editingTx removes the dialog from composition and drops its
                            // drafts, so reopening a row starts from the record values.
                            TextButton(onClick = { editingTx = null }) { Text("Batal") }
                        }
                    },
                    shape = RoundedCornerShape(22.dp),
                    containerColor = surfaceWhite
                )
            }
        }
        else -> {
            // Any other UiState also shows the loading indicator.
            LoadingState()
        }
    }
}
