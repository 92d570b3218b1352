/*
 * Composable screen for recording a transaction. It collects accounts, products and the profile
 * from the view model and keeps every form field as remembered state. Those state holders go to
 * CatatTransaksiScreenBody, which edits them and saves. Launched effects load data once, then
 * fill in default accounts and a default expense category while those are still empty. The product
 * search dialog, drawn over the form, writes the chosen product and a suggested amount back into
 * the same state.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evvenex.app.data.model.Product
import com.evvenex.app.ui.components.ProductSearchDialog
import com.evvenex.app.ui.components.parseDecimalInput
import com.evvenex.app.ui.components.skyBackdropBrush
import com.evvenex.app.ui.theme.surfaceWhite
import com.evvenex.app.ui.viewmodel.WarungViewModel

@Composable
fun CatatTransaksiScreen(
    viewModel: WarungViewModel,
    initialTab: String = "Penjualan",
    onSaved: () -> Unit = {}
) {
    val usageMode by viewModel.usageMode.collectAsState()
    val accountsState = viewModel.accounts.collectAsState()
    val accounts by accountsState
    val products by viewModel.products.collectAsState()
    val profile by viewModel.profile.collectAsState()
    // Only the "kulakan" mode adds the Penjualan tab and loads products.
    val isKulakan = usageMode == "kulakan"

    val tabs = remember(isKulakan) {
        if (isKulakan) listOf("Penjualan", "Pemasukan", "Pengeluaran", "Transfer")
        else listOf("Pemasukan", "Pengeluaran", "Transfer")
    }
    // Keyed on tabs and initialTab, so a mode change resets the active tab. An initialTab not in
    // the list falls back to the first tab: for example, "Penjualan" outside kulakan mode becomes
    // "Pemasukan".
    val activeTab = remember(tabs, initialTab) {
        mutableStateOf(if (initialTab in tabs) initialTab else tabs.first())
    }

    val amountText = remember { mutableStateOf("") }
    val adminFeeText = remember { mutableStateOf("0") }
    val noteText = remember { mutableStateOf("") }
    val categoryText = remember { mutableStateOf("") }
    val selectedPurpose = remember { mutableStateOf("Operasional") }
    val selectedAccountId = remember { mutableStateOf<Int?>(null) }
    val transferToAccountId = remember { mutableStateOf<Int?>(null) }
    val selectedProduct = remember { mutableStateOf<Product?>(null) }
    val qtyText = remember { mutableStateOf("1") }
    val showProductSearch = remember { mutableStateOf(false) }

    // With a Unit key this runs once per entry into composition. isKulakan is read at that moment,
    // so a later switch to kulakan mode does not load products here.
    LaunchedEffect(Unit) {
        viewModel.loadDashboard()
        viewModel.loadProfile()
        if (isKulakan) viewModel.loadProducts()
    }

    // Re-runs whenever the account list changes but only fills selections that are still null, so
    // a user's choice is kept. The source defaults to the first account and the transfer target to
    // the second; with a single account the target stays null.
    LaunchedEffect(accounts) {
        if (selectedAccountId.value == null && accounts.isNotEmpty()) {
            selectedAccountId.value = accounts.first().id
        }
        if (transferToAccountId.value == null && accounts.size >= 2) {
            transferToAccountId.value = accounts[1].id
        }
    }

    // Each expense category paired with its purpose ("Operasional" or "Pribadi")
    val expenseCats = remember(profile) {
        (profile?.expense_categories ?: listOf("Operasional", "Listrik", "Transport")).map { it to "Operasional" } +
            (profile?.personal_needs ?: listOf("Makan & Minum", "Kebutuhan Pribadi")).map { it to "Pribadi" }
    }

    // Fills the category only while it is blank; a tab switch clears it, so Pengeluaran starts
    // from the first category. Without profile categories the default is "Operasional" with
    // purpose "Operasional".
    LaunchedEffect(activeTab.value, expenseCats) {
        if (activeTab.value == "Pengeluaran" && categoryText.value.isBlank() && expenseCats.isNotEmpty()) {
            categoryText.value = expenseCats.first().first
            selectedPurpose.value = expenseCats.first().second
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(skyBackdropBrush),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 6.dp),
            shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
            color = surfaceWhite,
            shadowElevation = 4.dp
        ) {
            // The MutableState holders themselves are passed, so the content reads and writes the
            // same state this screen owns.
            CatatTransaksiScreenBody(
                tabs = tabs,
                activeTab = activeTab,
                amountText = amountText,
                adminFeeText = adminFeeText,
                noteText = noteText,
                categoryText = categoryText,
                selectedPurpose = selectedPurpose,
                selectedAccountId = selectedAccountId,
                transferToAccountId = transferToAccountId,
                selectedProduct = selectedProduct,
                qtyText = qtyText,
                showProductSearch = showProductSearch,
                accounts = accountsState,
                expenseCats = expenseCats,
                viewModel = viewModel,
                onSaved = onSaved
            )()
        }
    }

    if (showProductSearch.value) {
        ProductSearchDialog(
            products = products,
            onDismiss = { showProductSearch.value = false },
            onSelect = { prod ->
                selectedProduct.value = prod
                val qty = parseDecimalInput(qtyText.value).takeIf { it > 0 } ?: 1.0
                if (prod.estimated_sell_price > 0) {
                    // Quantity falls back to 1.0 when it cannot be parsed or is not positive. The
                    // amount is price times quantity, truncated by toLong: for example, 2500 × 1.5
                    // gives "3750". A product without a positive price leaves the typed amount
                    // unchanged.
                    amountText.value = (prod.estimated_sell_price * qty).toLong().toString()
                }
                showProductSearch.value = false
            }
        )
    }
}
