/*
 * Shows a Compose quick-entry overlay for recording one expense or income. It builds a
 * SessionManager, the ApiService made from it and a WarungRepository, then hands them to
 * QuickEntryOverlay. All three overlay callbacks end by finishing the activity: onOpenFullApp hands
 * off to MainActivity, onSaved updates the home-screen widget totals and shows the result message,
 * and onDismiss just dismisses.
 */
package com.evvenex.app

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.data.api.RetrofitInstance
import com.evvenex.app.data.api.SessionManager
import com.evvenex.app.data.model.Account
import com.evvenex.app.data.model.ExpenseRequest
import com.evvenex.app.data.model.IncomeRequest
import com.evvenex.app.data.model.Product
import com.evvenex.app.data.model.PurchaseRequest
import com.evvenex.app.data.model.SaleRequest
import com.evvenex.app.data.repository.WarungRepository
import com.evvenex.app.ui.components.ProductSearchDialog
import com.evvenex.app.ui.components.RupiahOutlinedTextField
import com.evvenex.app.ui.components.formatQty
import com.evvenex.app.ui.components.formatRupiahInput
import com.evvenex.app.ui.components.parseDecimalInput
import com.evvenex.app.ui.components.parseRupiahInput
import com.evvenex.app.ui.theme.EvveNexTheme
import com.evvenex.app.ui.theme.backgroundLight
import com.evvenex.app.ui.theme.champagneGoldBorder
import com.evvenex.app.ui.theme.dangerRed
import com.evvenex.app.ui.theme.emeraldDark
import com.evvenex.app.ui.theme.emeraldLight
import com.evvenex.app.ui.theme.emeraldPrimary
import com.evvenex.app.ui.theme.surfaceWhite
import com.evvenex.app.ui.theme.textPrimary
import com.evvenex.app.ui.theme.textSecondary
import com.evvenex.app.widget.EvveNexWidgetProvider
import java.time.LocalDate
import kotlinx.coroutines.launch

/**
 * QuickEntryActivity — Jetpack Compose overlay quick-entry.
 * Mendukung Expense dan Income tanpa perlu buka panel penuh.
 */
class QuickEntryActivity : ComponentActivity() {

    companion object {
        const val EXTRA_TYPE = "extra_type"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to "expense" when the launching intent carries no EXTRA_TYPE string, so a
        // plain launch opens in expense mode.
        val initialType = intent?.getStringExtra(EXTRA_TYPE) ?: "expense"
        val sessionManager = SessionManager(applicationContext)
        val apiService = RetrofitInstance.getService(sessionManager)
        val repository = WarungRepository(apiService, sessionManager)

        setContent {
            EvveNexTheme {
                QuickEntryOverlay(
                    entryMode = initialType,
                    isLoggedIn = sessionManager.isLoggedIn,
                    repository = repository,
                    onOpenFullApp = {
                        val intent = Intent(this@QuickEntryActivity, MainActivity::class.java).apply {
                            // CLEAR_TOP removes activities above an existing MainActivity instead
                            // of stacking a second copy on top of the task.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        }
                        startActivity(intent)
                        finish()
                    },
                    onSaved = { isIncome, amount, message ->
                        if (amount > 0) {
                            // Zero or negative amounts skip the widget update but still show the
                            // message and close; for an income of 50000.0 the widget gets
                            // addIncome 50000.0 and addExpense 0.0.
                            EvveNexWidgetProvider.addDeltaAndRefresh(
                                applicationContext,
                                addIncome = if (isIncome) amount else 0.0,
                                addExpense = if (!isIncome) amount else 0.0
                            )
                        }
                        Toast.makeText(this@QuickEntryActivity, message, Toast.LENGTH_SHORT).show()
                        finish()
                    },
                    onDismiss = {
                        finish()
                    }
                )
            }
        }
    }
}

/*
 * Shows a quick-entry card over a dimmed backdrop that records one transaction: a product sale, a
 * stock purchase (kulakan), another income, or an expense. The entry mode picks which form is
 * shown, and the profile's usage mode adds a sales/other tab for income. When logged in, a startup
 * effect loads the profile (accounts, category lists, usage mode) and, for income and kulakan,
 * the product list; the submit button stays disabled until that finishes. Submit validates the
 * visible form, then calls the matching repository save in a coroutine. On success the result is reported
 * through onSaved; on failure the message is shown inline and the form stays open.
 */
/**
 * The entryMode strings "income" and "kulakan" are the only values checked; any other value gives
 * the expense form. onSaved is called only after a successful save, with isIncome (true for an
 * income or sale, false for an expense or kulakan), the parsed amount (0 for kulakan) and a summary line.
 * Failures never leave this composable. onDismiss runs from the backdrop tap and the close button.
 */
@Composable
private fun QuickEntryOverlay(
    entryMode: String,
    isLoggedIn: Boolean,
    repository: WarungRepository,
    onOpenFullApp: () -> Unit,
    onSaved: (isIncome: Boolean, amount: Double, message: String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Kulakan entry is not income mode, so a kulakan entry gets expense-side colours and a
    // non-income account label, but the sales form layout.
    val isIncomeMode = entryMode == "income"
    val isKulakanEntry = entryMode == "kulakan"
    val scope = rememberCoroutineScope()

    // Defaults to "personal" until the profile loads, so the sales tab row and sales form stay
    // hidden during loading, except in a kulakan entry.
    var usageMode by remember { mutableStateOf("personal") }
    // Only read when the usage mode is "kulakan". The profile load forces it to "other" for any
    // other usage mode, so an income entry there always shows the plain amount form.
    var incomeTab by remember { mutableStateOf("sales") }
    var accounts by remember { mutableStateOf<List<Account>>(emptyList()) }
    var products by remember { mutableStateOf<List<Product>>(emptyList()) }
    var selectedAccount by remember { mutableStateOf<Account?>(null) }
    // Built-in fallback list, replaced only when the profile returns a non-empty list, so an empty
    // server list never leaves the expense chips blank.
    var expenseCategories by remember {
        mutableStateOf(listOf("Operasional Toko", "Listrik & Pulsa", "Transport", "Makan & Minum", "Belanja Rumah", "Lainnya"))
    }
    var personalNeeds by remember {
        mutableStateOf(listOf("Makan", "Transport Pribadi", "Kebutuhan Rumah"))
    }
    // Not wrapped in remember, so a new list is built on every recomposition. It is compared by
    // content when used as an effect key below.
    val incomePresets = listOf("Omset", "Jasa", "Gaji", "Bonus", "Modal", "Lainnya")

    var selectedProduct by remember { mutableStateOf<Product?>(null) }
    var showProductSearch by remember { mutableStateOf(false) }
    var saleQtyText by remember { mutableStateOf("1") }
    var saleTotalText by remember { mutableStateOf("") }
    var amountText by remember { mutableStateOf("") }
    var categoryText by remember { mutableStateOf("") }
    var noteText by remember { mutableStateOf("") }
    // Starts true only when logged in, because the loading effect returns at once otherwise and
    // would never clear it. A logged-out user never sees a progress bar.
    var isLoading by remember { mutableStateOf(isLoggedIn) }
    var isSaving by remember { mutableStateOf(false) }
    var errorMsg by remember { mutableStateOf<String?>(null) }

    // Keyed on isLoggedIn, so it reruns only if the login state changes. A failed getProfile
    // leaves the defaults and no selected account, which the submit handler reports as an unloaded
    // account.
    LaunchedEffect(isLoggedIn) {
        if (!isLoggedIn) return@LaunchedEffect
        repository.getProfile().onSuccess { prof ->
            usageMode = prof.usage_mode
            accounts = prof.accounts
            // Pre-selects the first account so the user can submit without tapping an account
            // chip. An empty account list leaves it null.
            selectedAccount = prof.accounts.firstOrNull()
            if (prof.expense_categories.isNotEmpty()) {
                expenseCategories = prof.expense_categories
            }
            if (prof.personal_needs.isNotEmpty()) {
                personalNeeds = prof.personal_needs
            }
            if (prof.usage_mode != "kulakan") {
                incomeTab = "other"
            }
        }
        // Products are needed only by the product picker, which an income entry (sales form) and a
        // kulakan entry reach.
        if (isIncomeMode || isKulakanEntry) {
            repository.getProducts().onSuccess { products = it }
        }
        // Cleared even if either request failed, so the submit button re-enables and validation
        // handles missing data.
        isLoading = false
    }

    val isKulakan = usageMode == "kulakan"
    // The sales form is used for a kulakan entry in any usage mode. For income it is used only
    // when the usage mode is kulakan and the sales tab is active. Example: income entry, usage
    // "kulakan", tab "other" gives false, so the amount form is shown.
    val showSalesForm = (isIncomeMode && isKulakan && incomeTab == "sales") || isKulakanEntry
    // Recomputed only when either source list changes. distinct() drops a name that appears in
    // both lists, keeping its first position, so the chip row never shows duplicates.
    val allExpenseCats = remember(expenseCategories, personalNeeds) {
        (expenseCategories + personalNeeds).distinct()
    }
    // Income uses the fixed presets; expenses use the merged profile categories.
    val activeChips = if (isIncomeMode) incomePresets else allExpenseCats

    // Keeps categoryText pointing at a visible chip. When the lists load or change and the current
    // text is blank or no longer offered, it snaps to the first chip. Example: expense mode starts
    // with "Operasional Toko". If the profile's categories drop that name, the first of the new
    // list is chosen. The "Pemasukan"/"Lainnya" fallbacks apply only if the chip list is empty.
    LaunchedEffect(isIncomeMode, activeChips) {
        if (categoryText.isBlank() || categoryText !in activeChips) {
            // Written as firstOrNull() ?: (if …), so the income/expense fallback is used only when
            // there is no first chip.
            categoryText = activeChips.firstOrNull() ?: if (isIncomeMode) "Pemasukan" else "Lainnya"
        }
    }

    // Full-screen scrim. Tapping anywhere outside the card dismisses, and indication = null
    // suppresses the ripple across the whole backdrop.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.48f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onDismiss,
            )
            .padding(horizontal = 18.dp, vertical = 24.dp),
        contentAlignment = Alignment.Center,
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                // Swallows taps so they don't reach the dismissing backdrop
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { },
                ),
            shape = RoundedCornerShape(24.dp),
            color = backgroundLight,
            shadowElevation = 20.dp,
            border = BorderStroke(1.2.dp, champagneGoldBorder),
        ) {
            // Scrollable so the tallest form (sales plus accounts plus error) still reaches the
            // submit button on short screens.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column {
                        Text(
                            "CATAT CEPAT · EVVENEX",
                            color = if (isIncomeMode) emeraldPrimary else dangerRed,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.ExtraBold,
                            letterSpacing = 1.sp,
                        )
                        // The first matching branch wins. Kulakan entry is checked first, and
                        // "Penjualan Barang" needs both income mode and the sales form.
                        Text(
                            when {
                                isKulakanEntry -> "Catat Kulakan Cepat"
                                isIncomeMode && showSalesForm -> "Penjualan Barang"
                                isIncomeMode -> "Catat Pemasukan"
                                else -> "Catat Pengeluaran"
                            },
                            color = textPrimary,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.ExtraBold,
                        )
                    }
                    IconButton(
                        onClick = onDismiss,
                        modifier = Modifier
                            .size(34.dp)
                            .clip(CircleShape)
                            .background(surfaceWhite),
                    ) {
                        Icon(Icons.Default.Close, contentDescription = "Tutup", tint = textSecondary, modifier = Modifier.size(18.dp))
                    }
                }

                // Logged out: only an explanation and a button that hands off to the full app; no
                // form fields or submit button are composed.
                if (!isLoggedIn) {
                    Text(
                        "Silakan login dulu di aplikasi EvveNex agar transaksi cepat dari widget bisa tersimpan.",
                        color = textSecondary,
                        fontSize = 13.sp,
                    )
                    Button(
                        onClick = onOpenFullApp,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = emeraldPrimary),
                    ) { Text("Buka EvveNex", fontWeight = FontWeight.Bold) }
                } else {
                    // The tab switch appears only for income in kulakan usage mode. Each tab also
                    // clears any pending error, because the two tabs validate different fields.
                    if (isIncomeMode && isKulakan) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(14.dp))
                                .background(surfaceWhite)
                                .padding(4.dp),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                        ) {
                            // Weight 1f on both tabs splits the row evenly. The active tab is
                            // filled emerald and the other is transparent.
                            Surface(
                                modifier = Modifier
                                    .weight(1f)
                                    .clickable {
                                        incomeTab = "sales"
                                        errorMsg = null
                                    },
                                shape = RoundedCornerShape(10.dp),
                                color = if (incomeTab == "sales") emeraldPrimary else Color.Transparent,
                            ) {
                                Text(
                                    "🛒 Jual Barang",
                                    modifier = Modifier.padding(vertical = 10.dp),
                                    color = if (incomeTab == "sales") Color.White else textSecondary,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center,
                                )
                            }
                            Surface(
                                modifier = Modifier
                                    .weight(1f)
                                    .clickable {
                                        incomeTab = "other"
                                        errorMsg = null
                                    },
                                shape = RoundedCornerShape(10.dp),
                                color = if (incomeTab == "other") emeraldPrimary else Color.Transparent,
                            ) {
                                Text(
                                    "🏠 Pemasukan Lain",
                                    modifier = Modifier.padding(vertical = 10.dp),
                                    color = if (incomeTab == "other") Color.White else textSecondary,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center,
                                )
                            }
                        }
                    }

                    // Shown above the form while the profile/products load. The form stays
                    // editable, but the submit button is disabled via canSubmit.
                    if (isLoading) {
                        LinearProgressIndicator(
                            modifier = Modifier.fillMaxWidth(),
                            color = emeraldPrimary,
                            trackColor = emeraldLight,
                        )
                    }

                    if (showSalesForm) {
                        // Blank or missing units fall back to "pcs"; the product field text and
                        // the stock error message use the same fallback.
                        val unitLabel = selectedProduct?.unit?.takeIf { it.isNotBlank() } ?: "pcs"
                        // With no product chosen, stock is 0.0, but the stock line below is only
                        // composed once a product exists.
                        val stock = selectedProduct?.current_stock ?: 0.0
                        // Re-parsed on every recomposition so the stock warning follows the
                        // quantity field live.
                        val requestedQty = parseDecimalInput(saleQtyText)

                        Box(modifier = Modifier.fillMaxWidth()) {
                            // Read-only display of the chosen product; an empty string shows the
                            // placeholder. Its value never changes from typing, only through the
                            // picker's onSelect.
                            OutlinedTextField(
                                value = selectedProduct?.let { "${it.name} (${it.unit?.takeIf { u -> u.isNotBlank() } ?: "pcs"})" }.orEmpty(),
                                onValueChange = { },
                                modifier = Modifier.fillMaxWidth(),
                                readOnly = true,
                                label = { Text("Barang") },
                                placeholder = { Text("Pilih barang") },
                                trailingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                                shape = RoundedCornerShape(12.dp),
                            )
                            // Invisible layer so tapping the read-only field opens the product picker
                            Box(
                                modifier = Modifier
                                    .matchParentSize()
                                    .clickable { showProductSearch = true },
                            )
                        }
                        // Stock status for the chosen product. A non-positive stock takes
                        // precedence over the quantity comparison. Example: stock 3, quantity 5
                        // gives "Stok kurang" in red; stock 3, quantity 2 gives the green
                        // available line. This warning shows in a kulakan entry too, although
                        // there submit does not enforce stock.
                        selectedProduct?.let { product ->
                            val insufficient = requestedQty > stock
                            val stockText = when {
                                stock <= 0 -> "Stok habis (0 $unitLabel)"
                                insufficient -> "Stok kurang: tersedia ${formatQty(stock, unitLabel)}"
                                else -> "Stok tersedia: ${formatQty(stock, unitLabel)}"
                            }
                            Text(
                                stockText,
                                color = if (stock <= 0 || insufficient) dangerRed else emeraldDark,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Typing a quantity recalculates the total only when the product has a
                            // positive sell price and the quantity parses above zero. Otherwise
                            // the previously entered total is kept, so a manual total survives
                            // clearing the field.
                            OutlinedTextField(
                                value = saleQtyText,
                                onValueChange = { raw ->
                                    saleQtyText = raw
                                    errorMsg = null
                                    val qty = parseDecimalInput(raw)
                                    val price = selectedProduct?.estimated_sell_price ?: 0.0
                                    if (price > 0 && qty > 0) {
                                        // toLong() truncates the fraction before formatting.
                                        // Example: 2.5 × 12000 = 30000; 1.5 × 3333 = 4999.5
                                        // becomes 4999.
                                        saleTotalText = formatRupiahInput((qty * price).toLong().toString())
                                    }
                                },
                                modifier = Modifier.weight(0.45f),
                                label = { Text(unitLabel) },
                                placeholder = { Text("1") },
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                                singleLine = true,
                                shape = RoundedCornerShape(12.dp),
                            )
                            // A manual edit overrides the computed total until the quantity or
                            // product changes again, which overwrites it.
                            RupiahOutlinedTextField(
                                value = saleTotalText,
                                onValueChange = { saleTotalText = it; errorMsg = null },
                                label = "Total Penjualan",
                                modifier = Modifier.weight(0.55f),
                            )
                        }

                        if (showProductSearch) {
                            // Picking a product prices it at the current quantity, or 1 if that
                            // quantity doesn't parse above zero. Example: quantity text "0", price
                            // 8000 gives total 8000. A product with no positive sell price leaves
                            // the existing total untouched.
                            ProductSearchDialog(
                                title = "Cari Barang Terjual",
                                products = products,
                                showStockWarnings = true,
                                onDismiss = { showProductSearch = false },
                                onSelect = { product ->
                                    selectedProduct = product
                                    val qty = parseDecimalInput(saleQtyText).takeIf { it > 0 } ?: 1.0
                                    if (product.estimated_sell_price > 0) {
                                        saleTotalText = formatRupiahInput((product.estimated_sell_price * qty).toLong().toString())
                                    }
                                    showProductSearch = false
                                    errorMsg = null
                                },
                            )
                        }
                    } else {
                        // Amount form used for other income and for expenses.
                        RupiahOutlinedTextField(
                            value = amountText,
                            onValueChange = { amountText = it; errorMsg = null },
                            label = "Nominal (Rp)",
                            modifier = Modifier.fillMaxWidth(),
                        )

                        LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            // Each chip adds to the parsed current amount rather than replacing
                            // it. Example: a field parsed as 15000 plus the "+10rb" chip gives
                            // 25000, which is re-formatted into the field. The fraction of the
                            // parsed value is truncated before the addition.
                            items(listOf(10_000L to "+10rb", 20_000L to "+20rb", 50_000L to "+50rb", 100_000L to "+100rb")) { (increment, chipLabel) ->
                                Surface(
                                    onClick = {
                                        amountText = formatRupiahInput((parseRupiahInput(amountText).toLong() + increment).toString())
                                        errorMsg = null
                                    },
                                    shape = RoundedCornerShape(20.dp),
                                    color = surfaceWhite,
                                    border = BorderStroke(1.dp, champagneGoldBorder),
                                ) {
                                    Text(
                                        chipLabel,
                                        modifier = Modifier.padding(horizontal = 11.dp, vertical = 6.dp),
                                        color = emeraldDark,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold,
                                    )
                                }
                            }
                        }

                        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            Text("Kategori", color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                // Chip selection is exact string equality with categoryText, which
                                // the effect above keeps inside this list.
                                items(activeChips) { chip ->
                                    val selected = categoryText == chip
                                    Surface(
                                        onClick = { categoryText = chip },
                                        shape = RoundedCornerShape(20.dp),
                                        color = if (selected) {
                                            if (isIncomeMode) emeraldLight else dangerRed.copy(alpha = 0.12f)
                                        } else {
                                            Color.Transparent
                                        },
                                        border = BorderStroke(
                                            1.dp,
                                            if (selected) {
                                                if (isIncomeMode) emeraldPrimary else dangerRed
                                            } else {
                                                champagneGoldBorder
                                            },
                                        ),
                                    ) {
                                        Text(
                                            chip,
                                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 7.dp),
                                            color = when {
                                                !selected -> textSecondary
                                                isIncomeMode -> emeraldDark
                                                else -> dangerRed
                                            },
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.ExtraBold,
                                        )
                                    }
                                }
                            }
                        }

                        // The note is optional. For income it only appears in the success message;
                        // for expenses it is also sent as the expense details.
                        OutlinedTextField(
                            value = noteText,
                            onValueChange = { noteText = it },
                            label = {
                                Text(
                                    "Catatan (opsional)",
                                    fontSize = 12.sp,
                                )
                            },
                            modifier = Modifier.fillMaxWidth(),
                            placeholder = {
                                Text(
                                    if (isIncomeMode) "Contoh: Jasa cuci mobil" else "Contoh: Top-up e-money",
                                    fontSize = 11.sp,
                                )
                            },
                            singleLine = true,
                            shape = RoundedCornerShape(12.dp),
                        )
                    }

                    // Hidden when no accounts loaded. Submit then stops at the null-account check.
                    if (accounts.isNotEmpty()) {
                        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            Text(
                                if (isIncomeMode) "Akun Penerima" else "Akun Pembayar",
                                color = textSecondary,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                // Keyed by id so chips keep identity if the list reloads.
                                // Selection is matched by id rather than by object equality.
                                items(accounts, key = { it.id }) { acc ->
                                    val selected = selectedAccount?.id == acc.id
                                    Surface(
                                        onClick = { selectedAccount = acc },
                                        shape = RoundedCornerShape(20.dp),
                                        color = Color.Transparent,
                                        border = BorderStroke(1.dp, if (selected) emeraldPrimary else champagneGoldBorder),
                                    ) {
                                        Text(
                                            acc.name,
                                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 7.dp),
                                            color = if (selected) emeraldDark else textSecondary,
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Bold,
                                        )
                                    }
                                }
                            }
                        }
                    }

                    errorMsg?.let {
                        Text(it, color = dangerRed, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    }

                    // Blocks submission while the profile loads and while a save is in flight,
                    // which prevents a double tap from saving twice.
                    val canSubmit = !isSaving && !isLoading
                    Button(
                        onClick = {
                            val account = selectedAccount
                            if (account == null) {
                                // Reached when the profile failed to load or the account list was
                                // empty.
                                errorMsg = "Akun belum termuat. Coba buka aplikasi dulu."
                                return@Button
                            }
                            val trxDate = LocalDate.now().toString()

                            if (showSalesForm) {
                                val product = selectedProduct
                                val qty = parseDecimalInput(saleQtyText)
                                val total = parseRupiahInput(saleTotalText)
                                // Validation order matters: the first failing check sets the
                                // message and returns. Example: no product and quantity 0 reports
                                // only "Pilih barang". The stock check is skipped for a kulakan
                                // entry, since buying adds stock.
                                when {
                                    product == null -> { errorMsg = "Pilih barang terlebih dahulu"; return@Button }
                                    qty <= 0 -> { errorMsg = "Jumlah harus lebih dari 0"; return@Button }
                                    // Compares the raw quantity to current_stock. Example: stock
                                    // 2.0, quantity 2.5 fails; quantity 2 passes.
                                    !isKulakanEntry && qty > product.current_stock -> {
                                        errorMsg = "Stok tidak cukup (tersedia ${formatQty(product.current_stock, product.unit?.takeIf { it.isNotBlank() } ?: "pcs")})"
                                        return@Button
                                    }
                                    total <= 0 -> {
                                        errorMsg = if (isKulakanEntry) "Isi total bayar kulakan lebih dari Rp 0"
                                        else "Isi total penjualan lebih dari Rp 0"
                                        return@Button
                                    }
                                }
                                // Set before launching so the button disables and shows the
                                // spinner immediately. The validated values are captured as vals,
                                // so later field edits don't change this save.
                                isSaving = true
                                errorMsg = null
                                scope.launch {
                                    val result = if (isKulakanEntry) {
                                        // The success message uses the cost and HPP in the
                                        // server's purchase reply, not the locally typed total. The
                                        // quantity in the message is the typed quantity.
                                        repository.createPurchase(
                                            PurchaseRequest(
                                                date = trxDate,
                                                product_id = product.id,
                                                qty = qty,
                                                total_amount = total,
                                                account_id = account.id,
                                            )
                                        ).map { res ->
                                            "Pengeluaran ${account.name}: ${formatRupiahInput(res.total_cost.toLong().toString())} • ${product.name} +${formatQty(qty, product.unit)}\nHPP: ${formatRupiahInput(res.hpp.toLong().toString())}"
                                        }
                                    } else {
                                        // product_id ties the sale to the product, and qty carries
                                        // the typed quantity.
                                        repository.createSale(
                                            SaleRequest(
                                                date = trxDate,
                                                product_id = product.id,
                                                qty = qty,
                                                selling_price_total = total,
                                                account_id = account.id,
                                            )
                                        ).map {
                                            "Pemasukan ${account.name}: ${formatRupiahInput(total.toLong().toString())} • ${product.name} -${formatQty(qty, product.unit)}"
                                        }
                                    }
                                    // Reset before handling the result so a failure re-enables the
                                    // button for a retry. On success the caller receives the typed
                                    // sale total; a kulakan passes none, as the widget's totals
                                    // leave purchases out.
                                    isSaving = false
                                    result.fold(
                                        onSuccess = { msg -> onSaved(isIncomeMode, if (isKulakanEntry) 0.0 else total, msg) },
                                        onFailure = { error -> errorMsg = error.message ?: "Gagal menyimpan" },
                                    )
                                }
                            } else {
                                // Only the amount is validated here. A category is always set by
                                // the chip effect, and the note may be blank.
                                val nominal = parseRupiahInput(amountText)
                                if (nominal <= 0) {
                                    errorMsg = "Isi nominal lebih dari Rp 0"
                                    return@Button
                                }
                                isSaving = true
                                errorMsg = null
                                scope.launch {
                                    val saveResult = if (isIncomeMode) {
                                        // Omset is stored as "Omset harian"; every other preset is
                                        // stored as its own label. The free-text note is not
                                        // written to the transaction.
                                        val incomeCategory = when (categoryText) {
                                            "Omset" -> "Omset harian"
                                            else -> categoryText
                                        }
                                        repository.createIncome(
                                            IncomeRequest(
                                                date = trxDate,
                                                category = incomeCategory,
                                                details = "",
                                                amount = nominal,
                                                account_id = account.id,
                                            )
                                        ).map {
                                            "Pemasukan ${account.name}: ${formatRupiahInput(nominal.toLong().toString())}" +
                                                (noteText.takeIf { it.isNotBlank() }?.let { " • $it" } ?: "")
                                        }
                                    } else {
                                        // Expenses always post with purpose "Pribadi", even
                                        // when the chosen chip came from the store expense
                                        // categories.
                                        repository.createExpense(
                                            ExpenseRequest(
                                                date = trxDate,
                                                category = categoryText,
                                                details = noteText,
                                                purpose = "Pribadi",
                                                amount = nominal,
                                                account_id = account.id,
                                            )
                                        ).map {
                                            // Example: category "Transport" with note "Ojek" gives
                                            // "Transport - Ojek"; a blank note gives "Transport".
                                            val label = if (noteText.isNotBlank()) "$categoryText - $noteText" else categoryText
                                            "Pengeluaran ${account.name}: ${formatRupiahInput(nominal.toLong().toString())} • $label"
                                        }
                                    }
                                    // Same pattern as the sales path: re-enable first, then report
                                    // success upward or show the error inline, with "Gagal
                                    // menyimpan" when the exception has no message.
                                    isSaving = false
                                    saveResult.fold(
                                        onSuccess = { msg -> onSaved(isIncomeMode, nominal, msg) },
                                        onFailure = { error -> errorMsg = error.message ?: "Gagal menyimpan" },
                                    )
                                }
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(50.dp),
                        enabled = canSubmit,
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (isIncomeMode) emeraldPrimary else dangerRed,
                            contentColor = Color.White,
                        ),
                    ) {
                        // While saving, a spinner replaces the label inside the still-sized
                        // button.
                        if (isSaving) {
                            CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
                        } else {
                            Text(
                                when {
                                    // A sales form outside income mode can only be a kulakan
                                    // entry, hence the kulakan label.
                                    showSalesForm && isIncomeMode -> "SIMPAN PENJUALAN"
                                    showSalesForm && !isIncomeMode -> "SIMPAN KULAKAN"
                                    isIncomeMode -> "SIMPAN PEMASUKAN"
                                    else -> "SIMPAN PENGELUARAN"
                                },
                                fontWeight = FontWeight.ExtraBold,
                            )
                        }
                    }
                }
            }
        }
    }
}
