/*
 * Shows the purchases screen: a form area at the top, a summary, and the list of recorded
 * purchases, all read from the view model's products, accounts and purchases state flows. Local
 * form state is held with remember and handed down to the item composables. Tapping a row stores
 * that purchase in editingPurchase, which opens an edit dialog at the bottom of the function.
 * Saving from the dialog sends a field map to updateResource and then clears editingPurchase,
 * which closes the dialog.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.data.model.Account
import com.evvenex.app.data.model.Product
import com.evvenex.app.data.model.Purchase
import com.evvenex.app.ui.components.formatQty
import com.evvenex.app.ui.components.formatRupiahInput
import com.evvenex.app.ui.components.parseDecimalInput
import com.evvenex.app.ui.components.parseRupiahInput
import com.evvenex.app.ui.components.RupiahOutlinedTextField
import com.evvenex.app.ui.components.StudioAccountKeyLambda
import com.evvenex.app.ui.components.StudioAccountStripItem
import com.evvenex.app.ui.theme.backgroundLight
import com.evvenex.app.ui.theme.borderLight
import com.evvenex.app.ui.theme.emeraldPrimary
import com.evvenex.app.ui.theme.surfaceWhite
import com.evvenex.app.ui.theme.textMuted
import com.evvenex.app.ui.theme.textPrimary
import com.evvenex.app.ui.theme.textSecondary
import com.evvenex.app.ui.viewmodel.WarungViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PurchasesScreen(viewModel: WarungViewModel) {
    // Each collectAsState call recomposes the screen when its flow emits, so the list, the
    // dropdowns and the dialog's name lookup always show the latest loaded values.
    val productsState = viewModel.products.collectAsState()
    val products by productsState
    val accountsState = viewModel.accounts.collectAsState()
    val accounts by accountsState
    val purchases by viewModel.purchases.collectAsState()

    // Form State: held as MutableState objects, which the form and row pieces read and write.
    val selectedProduct = remember { mutableStateOf<Product?>(null) }
    // The date starts as the view model's todayIso value. Because it sits in remember, it keeps
    // its value across recompositions but resets when the screen leaves composition.
    val date = remember { mutableStateOf(viewModel.todayIso()) }
    // Quantity and amount are held as raw text and only parsed when saved, so partial input such
    // as an empty field never throws while the user types.
    val qty = remember { mutableStateOf("1") }
    val amount = remember { mutableStateOf("") }
    val selectedAccount = remember { mutableStateOf<Account?>(null) }
    val expandedProduct = remember { mutableStateOf(false) }
    val expandedAccount = remember { mutableStateOf(false) }
    val isSaving = remember { mutableStateOf(false) }
    // A non-null value here is the only thing that shows the edit dialog; setting it back to null
    // removes the dialog from composition.
    val editingPurchase = remember { mutableStateOf<Purchase?>(null) }
    // Keyed on Unit, this runs once when the screen enters composition and not on later
    // recompositions, so products and purchases load a single time per visit.
    LaunchedEffect(Unit) {
        viewModel.loadProducts()
        viewModel.loadPurchases()
    }

    // Preselect the first account once accounts are available
    LaunchedEffect(accounts) {
        // This rechecks each time the accounts list changes but only fills an empty selection. A
        // later emission never overwrites an account the user already picked.
        if (selectedAccount.value == null && accounts.isNotEmpty()) {
            selectedAccount.value = accounts.first()
        }
    }

    LaunchedEffect(products) {
        // The product gets the same rule as the account: the first product is preselected only
        // while none is chosen.
        if (selectedProduct.value == null && products.isNotEmpty()) {
            selectedProduct.value = products.first()
        }
    }

    // Item order is fixed: account selection, the form, the summary, then either the empty
    // placeholder or one row per purchase.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundLight)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Form Card
        item {
            AccountSelectionItem(accounts = accounts, selectedAccount = selectedAccount)
        }
        item {
            Card(shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = surfaceWhite), border = BorderStroke(1.dp, borderLight)) {
                PurchasesFormContent(
                    date = date,
                    selectedProduct = selectedProduct,
                    expandedProduct = expandedProduct,
                    products = productsState,
                    qtyText = qty,
                    amountText = amount,
                    expandedAccount = expandedAccount,
                    selectedAccount = selectedAccount,
                    accounts = accountsState,
                    isSaving = isSaving,
                    viewModel = viewModel
                )
            }
        }

        item {
            SummaryItem()
        }

        // List
        if (purchases.isEmpty()) {
            item {
                EmptyPurchasesItem()
            }
        } else {
            // No key is given, so rows are tracked by position in the purchases list. A tapped row
            // writes its purchase into editingPurchase itself.
            items(purchases.size, contentType = PurchasesItemsContentType(PurchasesItemsNoContentType, purchases)) { i ->
                PurchasesItemContent(purchases, productsState, editingPurchase, viewModel).run { invoke(i) }
            }
        }
    }

    // Edit AlertDialog
    editingPurchase.value?.let { p ->
        var editDate by remember(p) { mutableStateOf(p.date) }
        // Keying remember on p resets every edit field whenever a different purchase is opened.
        // Without the key, values typed for one purchase would carry over to the next.
        var editQty by remember(p) { mutableStateOf(formatQty(p.qty)) }
        // toLong drops any fraction before formatting, so a stored total of 12500.0 is formatted
        // from the digit string "12500".
        var editTotal by remember(p) { mutableStateOf(formatRupiahInput(p.total_amount.toLong().toString())) }
        val editAccountId = remember(p) { mutableStateOf(p.account_id) }
        val expandedEditAccount = remember(p) { mutableStateOf(false) }

        AlertDialog(
            onDismissRequest = { editingPurchase.value = null },
            title = { DialogTitle() },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // The name comes from the products currently loaded. If the product is not
                    // found, for example product_id 7, the label falls back to "Produk #7".
                    val product = products.firstOrNull { it.id == p.product_id }
                    val prodName = product?.name ?: "Produk #${p.product_id}"
                    Text(text = "Barang: $prodName", fontWeight = FontWeight.SemiBold, fontSize = 14.sp)

                    OutlinedTextField(
                        value = editDate,
                        onValueChange = { editDate = it },
                        label = { DateLabel() },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp)
                    )
                    OutlinedTextField(
                        value = editQty,
                        onValueChange = { editQty = it },
                        label = { QtyLabel() },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp)
                    )
                    RupiahOutlinedTextField(
                        value = editTotal,
                        onValueChange = { editTotal = it },
                        label = "Total Pembelian",
                        modifier = Modifier.fillMaxWidth()
                    )
                    // Tapping the box flips expandedEditAccount. The selected account is read from
                    // editAccountId, which starts as the purchase's own account.
                    ExposedDropdownMenuBox(
                        expanded = expandedEditAccount.value,
                        onExpandedChange = { expandedEditAccount.value = !expandedEditAccount.value }
                    ) {
                        PurchasesAccountDropdownBox(expandedEditAccount, accountsState, editAccountId).run { invoke() }
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        val q = parseDecimalInput(editQty)
                        val tot = parseRupiahInput(editTotal)
                        if (tot > 0 && q > 0) {
                            // This runs only when both parsed values are above zero. An input such
                            // as quantity "0" leaves the dialog open without saving anything.
                            // product_id is copied unchanged from the original purchase because
                            // the dialog has no product field.
                            viewModel.updateResource("purchases", p.id, mapOf(
                                "date" to editDate,
                                "product_id" to p.product_id,
                                "qty" to q,
                                "total_amount" to tot,
                                "account_id" to editAccountId.value
                            ))
                            // The dialog closes right after updateResource is called. The list
                            // shows the change once the purchases flow emits again.
                            editingPurchase.value = null
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = emeraldPrimary)
                ) { SaveLabel() }
            },
            dismissButton = {
                TextButton(onClick = { editingPurchase.value = null }) { CancelLabel() }
            }
        )
    }
}

/** The accounts with their balances; tapping one makes it the form's paying account. */
@Composable
private fun AccountSelectionItem(accounts: List<Account>, selectedAccount: MutableState<Account?>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Bayar dari Akun", color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(accounts.size, key = StudioAccountKeyLambda({ it.id }, accounts)) { i ->
                StudioAccountStripItem(i, accounts, selectedAccount.value?.id) { selectedAccount.value = it }
            }
        }
    }
}

@Composable
private fun SummaryItem() {
    Text("Riwayat Kulakan", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
}

@Composable
private fun EmptyPurchasesItem() {
    Text("Belum ada kulakan tercatat.", color = textMuted, fontSize = 13.sp)
}

@Composable
private fun DialogTitle() = Text("Edit Kulakan", fontWeight = FontWeight.ExtraBold)

@Composable
private fun DateLabel() = Text("Tanggal")

@Composable
private fun QtyLabel() = Text("Jumlah")

@Composable
private fun SaveLabel() = Text("Simpan")

@Composable
private fun CancelLabel() = Text("Batal")
