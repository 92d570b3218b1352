/*
 * Shows a Compose quick-entry overlay for recording one expense or income. It builds a
 * SessionManager, the ApiService made from it and a WarungRepository, then hands them to
 * QuickEntryOverlay. All three overlay callbacks end by finishing the activity: onOpenMain hands
 * off to MainActivity, onSaved updates the home-screen widget totals and shows the result message,
 * and onClose just dismisses.
 */
package com.evvenex.app


                                                !selected -> textSecondary
                                                champagneGoldBorder
                                                else -> dangerRed
                                                if (isIncomeMode) emeraldPrimary else dangerRed
                                                isIncomeMode -> emeraldDark
                                            1.dp,
                                            Color.Transparent
                                            acc.name,
                                            chip,
                                            color = if (selected) emeraldDark else textSecondary,
                                            color = when {
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Bold,
                                            fontWeight = FontWeight.ExtraBold,
                                            if (isIncomeMode) emeraldLight else dangerRed.copy(alpha = 0.12f)
                                            if (selected) {
                                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 7.dp),
                                            } else {
                                            },
                                        )
                                        ),
                                        // Example: 2.5 × 12000 = 30000; 1.5 × 3333 = 4999.5
                                        // becomes 4999.
                                        // toLong() truncates the fraction before formatting.
                                        Text(
                                        amountText = formatRupiahInput((parseRupiahInput(amountText).toLong() + increment).toString())
                                        border = BorderStroke(
                                        border = BorderStroke(1.dp, if (selected) emeraldPrimary else champagneGoldBorder),
                                        chipLabel,
                                        color = Color.Transparent,
                                        color = emeraldDark,
                                        color = if (selected) {
                                        errorMsg = null
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold,
                                        incomeTab = "other"
                                        incomeTab = "sales"
                                        modifier = Modifier.padding(horizontal = 11.dp, vertical = 6.dp),
                                        onClick = { categoryText = chip },
                                        onClick = { selectedAccount = acc },
                                        saleTotalText = formatRupiahInput((product.estimated_sell_price * qty).toLong().toString())
                                        saleTotalText = formatRupiahInput((qty * price).toLong().toString())
                                        shape = RoundedCornerShape(20.dp),
                                        } else {
                                        },
                                    "Catatan (opsional)",
                                    "🏠 Pemasukan Lain",
                                    "🛒 Jual Barang",
                                    )
                                    ) {
                                    .clickable {
                                    .clickable { showProductSearch = true },
                                    .matchParentSize()
                                    .weight(1f)
                                    Surface(
                                    Text(
                                    border = BorderStroke(1.dp, champagneGoldBorder),
                                    color = if (incomeTab == "other") Color.White else textSecondary,
                                    color = if (incomeTab == "sales") Color.White else textSecondary,
                                    color = surfaceWhite,
                                    errorMsg = null
                                    fontSize = 11.sp,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold,
                                    if (isIncomeMode) "Contoh: Jasa cuci mobil" else "Contoh: Top-up e-money",
                                    if (price > 0 && qty > 0) {
                                    if (product.estimated_sell_price > 0) {
                                    modifier = Modifier.padding(vertical = 10.dp),
                                    onClick = {
                                    saleQtyText = raw
                                    selectedProduct = product
                                    shape = RoundedCornerShape(20.dp),
                                    showProductSearch = false
                                    textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                                    val price = selectedProduct?.estimated_sell_price ?: 0.0
                                    val qty = parseDecimalInput(raw)
                                    val qty = parseDecimalInput(saleQtyText).takeIf { it > 0 } ?: 1.0
                                    val selected = categoryText == chip
                                    val selected = selectedAccount?.id == acc.id
                                    }
                                    },
                                )
                                ) {
                                .background(surfaceWhite)
                                .clip(RoundedCornerShape(14.dp))
                                .fillMaxWidth()
                                .padding(4.dp),
                                // Chip selection is exact string equality with categoryText, which
                                // Keyed by id so chips keep identity if the list reloads.
                                // Reached when the profile failed to load or the account list was
                                // Selection is matched by id rather than by object equality.
                                // empty.
                                // the effect above keeps inside this list.
                                Surface(
                                Text(
                                color = if (incomeTab == "other") emeraldPrimary else Color.Transparent,
                                color = if (incomeTab == "sales") emeraldPrimary else Color.Transparent,
                                color = if (stock <= 0 || insufficient) dangerRed else emeraldDark,
                                color = textSecondary,
                                else -> "Catat Pengeluaran"
                                else -> "Stok tersedia: ${formatQty(stock, unitLabel)}"
                                errorMsg = "Akun belum termuat. Coba buka aplikasi dulu."
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                fontWeight = FontWeight.SemiBold,
                                if (isIncomeMode) "Akun Penerima" else "Akun Pembayar",
                                insufficient -> "Stok kurang: tersedia ${formatQty(stock, unitLabel)}"
                                isIncomeMode && showSalesForm -> "Penjualan Barang"
                                isIncomeMode -> "Catat Pemasukan"
                                isKulakanEntry -> "Catat Kulakan Cepat"
                                items(accounts, key = { it.id }) { acc ->
                                items(activeChips) { chip ->
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                                label = "Total Penjualan",
                                label = { Text("Barang") },
                                label = { Text(unitLabel) },
                                modifier = Modifier
                                modifier = Modifier.fillMaxWidth(),
                                modifier = Modifier.weight(0.45f),
                                modifier = Modifier.weight(0.55f),
                                onDismiss = { showProductSearch = false },
                                onSelect = { product ->
                                onValueChange = { raw ->
                                onValueChange = { saleTotalText = it; errorMsg = null },
                                onValueChange = { },
                                placeholder = { Text("1") },
                                placeholder = { Text("Pilih barang") },
                                products = products,
                                readOnly = true,
                                return@Button
                                shape = RoundedCornerShape(10.dp),
                                shape = RoundedCornerShape(12.dp),
                                showStockWarnings = true,
                                singleLine = true,
                                stock <= 0 -> "Stok habis (0 $unitLabel)"
                                stockText,
                                title = "Cari Barang Terjual",
                                trailingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                                value = saleQtyText,
                                value = saleTotalText,
                                value = selectedProduct?.let { "${it.name} (${it.unit?.takeIf { u -> u.isNotBlank() } ?: "pcs"})" }.orEmpty(),
                                }
                                },
                            "CATAT CEPAT · EVVENEX",
                            )
                            ) {
                            .background(surfaceWhite),
                            .clip(CircleShape)
                            .fillMaxWidth()
                            .height(48.dp),
                            .size(34.dp)
                            // 25000, which is re-formatted into the field. The fraction of the
                            // 8000 gives total 8000. A product with no positive sell price leaves
                            // A manual edit overrides the computed total until the quantity or
                            // Each chip adds to the parsed current amount rather than replacing
                            // Invisible layer so tapping the read-only field opens the product picker
                            // Picking a product prices it at the current quantity, or 1 if that
                            // Read-only display of the chosen product; an empty string shows the
                            // Typing a quantity recalculates the total only when the product has a
                            // Weight 1f on both tabs splits the row evenly. The active tab is
                            // clearing the field.
                            // filled emerald and the other is transparent.
                            // it. Example: a field parsed as 15000 plus the "+10rb" chip gives
                            // parsed value is truncated before the addition.
                            // picker's onSelect.
                            // placeholder. Its value never changes from typing, only through the
                            // positive sell price and the quantity parses above zero. Otherwise
                            // product changes again, which overwrites it.
                            // quantity doesn't parse above zero. Example: quantity text "0", price
                            // the existing total untouched.
                            // the previously entered total is kept, so a manual total survives
                            Box(
                            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            OutlinedTextField(
                            ProductSearchDialog(
                            RupiahOutlinedTextField(
                            Surface(
                            Text(
                            Text("Kategori", color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                            color = emeraldPrimary,
                            color = if (isIncomeMode) emeraldPrimary else dangerRed,
                            color = textPrimary,
                            fontSize = 10.sp,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.ExtraBold,
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            if (account == null) {
                            items(listOf(10_000L to "+10rb", 20_000L to "+20rb", 50_000L to "+50rb", 100_000L to "+100rb")) { (increment, chipLabel) ->
                            label = "Nominal (Rp)",
                            label = {
                            letterSpacing = 1.sp,
                            modifier = Modifier
                            modifier = Modifier.fillMaxWidth(),
                            onValueChange = { amountText = it; errorMsg = null },
                            onValueChange = { noteText = it },
                            placeholder = {
                            shape = RoundedCornerShape(12.dp),
                            singleLine = true,
                            trackColor = emeraldLight,
                            val account = selectedAccount
                            val insufficient = requestedQty > stock
                            val stockText = when {
                            val trxDate = LocalDate.now().toString()
                            value = amountText,
                            value = noteText,
                            verticalAlignment = Alignment.Top,
                            when {
                            }
                            },
                        "Silakan login dulu di aplikasi EvveNex agar transaksi cepat dari widget bisa tersimpan.",
                        )
                        ) {
                        // "Penjualan Barang" needs both income mode and the sales form.
                        // Amount form used for other income and for expenses.
                        // Blank or missing units fall back to "pcs"; the product field text and
                        // Re-parsed on every recomposition so the stock warning follows the
                        // Stock status for the chosen product. A non-positive stock takes
                        // The first matching branch wins. Kulakan entry is checked first, and
                        // The note is optional. For income it only appears in the success message;
                        // With no product chosen, stock is 0.0, but the stock line below is only
                        // available line. This warning shows in a kulakan entry too, although
                        // composed once a product exists.
                        // for expenses it is also passed to postExpense.
                        // gives "Stok kurang" in red; stock 3, quantity 2 gives the green
                        // precedence over the quantity comparison. Example: stock 3, quantity 5
                        // quantity field live.
                        // the stock error message use the same fallback.
                        // there submit does not enforce stock.
                        Box(modifier = Modifier.fillMaxWidth()) {
                        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Icon(Icons.Default.Close, contentDescription = "Tutup", tint = textSecondary, modifier = Modifier.size(18.dp))
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        LinearProgressIndicator(
                        OutlinedTextField(
                        Row(
                        RupiahOutlinedTextField(
                        Text(
                        Text(it, color = dangerRed, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                        color = textSecondary,
                        colors = ButtonDefaults.buttonColors(containerColor = emeraldPrimary),
                        fontSize = 13.sp,
                        if (showProductSearch) {
                        modifier = Modifier
                        onClick = onDismiss,
                        onClick = onOpenFullApp,
                        onClick = {
                        selectedProduct?.let { product ->
                        shape = RoundedCornerShape(14.dp),
                        val requestedQty = parseDecimalInput(saleQtyText)
                        val stock = selectedProduct?.current_stock ?: 0.0
                        val unitLabel = selectedProduct?.unit?.takeIf { it.isNotBlank() } ?: "pcs"
                        }
                    )
                    ) {
                    ) { Text("Buka EvveNex", fontWeight = FontWeight.Bold) }
                    .fillMaxWidth()
                    .padding(18.dp),
                    .verticalScroll(rememberScrollState())
                    // Blocks submission while the profile loads and while a save is in flight,
                    // Hidden when no accounts loaded. Submit then stops at the null-account check.
                    // Shown above the form while the profile/products load. The form stays
                    // The tab switch appears only for income in kulakan usage mode. Each tab also
                    // clears any pending error, because the two tabs validate different fields.
                    // editable, but the submit button is disabled via canSubmit.
                    // which prevents a double tap from saving twice.
                    Button(
                    Column {
                    IconButton(
                    Text(
                    errorMsg?.let {
                    horizontalArrangement = Arrangement.SpaceBetween,
                    if (accounts.isNotEmpty()) {
                    if (isIncomeMode && isKulakan) {
                    if (isLoading) {
                    if (showSalesForm) {
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() },
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { },
                    val canSubmit = !isSaving && !isLoading
                    verticalAlignment = Alignment.CenterVertically,
                    }
                    } else {
                ) {
                ),
                .clickable(
                .fillMaxWidth()
                // Logged out: only an explanation and a button that hands off to the full app; no
                // Swallows taps so they don't reach the dismissing backdrop
                // form fields or submit button are composed.
                Row(
                expenseCategories = prof.expense_categories
                if (!isLoggedIn) {
                incomeTab = "other"
                indication = null,
                interactionSource = remember { MutableInteractionSource() },
                modifier = Modifier
                onClick = onDismiss,
                personalNeeds = prof.personal_needs
                verticalArrangement = Arrangement.spacedBy(12.dp),
                }
                } else {
            )
            ) {
            .background(Color.Black.copy(alpha = 0.48f))
            .clickable(
            .fillMaxSize()
            .padding(horizontal = 18.dp, vertical = 24.dp),
            // Pre-selects the first account so the user can submit without tapping an account
            // Scrollable so the tallest form (sales plus accounts plus error) still reaches the
            // Written as firstOrNull() ?: (if …), so the income/expense fallback is used only when
            // chip. An empty account list leaves it null.
            // submit button on short screens.
            // there is no first chip.
            Column(
            accounts = prof.accounts
            border = BorderStroke(1.2.dp, champagneGoldBorder),
            categoryText = activeChips.firstOrNull() ?: if (isIncomeMode) "Pemasukan" else "Lainnya"
            color = backgroundLight,
            if (prof.expense_categories.isNotEmpty()) {
            if (prof.personal_needs.isNotEmpty()) {
            if (prof.usage_mode != "kulakan") {
            modifier = Modifier
            repository.getProducts().onSuccess { products = it }
            selectedAccount = prof.accounts.firstOrNull()
            shadowElevation = 20.dp,
            shape = RoundedCornerShape(24.dp),
            usageMode = prof.usage_mode
            }
        (expenseCategories + personalNeeds).distinct()
        ) {
        // Cleared even if either request failed, so the submit button re-enables and validation
        // Falls back to "expense" when the launching intent carries no EXTRA_TYPE string, so a
        // Products are needed only by the sales picker, which an income entry can reach. A kulakan
        // entry is not income mode, so this does not fetch products for it.
        // handles missing data.
        // plain launch opens in expense mode.
        Surface(
        const val EXTRA_TYPE = "extra_type"
        contentAlignment = Alignment.Center,
        if (!isLoggedIn) return@LaunchedEffect
        if (categoryText.isBlank() || categoryText !in activeChips) {
        if (isIncomeMode) {
        isLoading = false
        modifier = Modifier
        mutableStateOf(listOf("Makan", "Transport Pribadi", "Kebutuhan Rumah"))
        mutableStateOf(listOf("Operasional Toko", "Listrik & Pulsa", "Transport", "Makan & Minum", "Belanja Rumah", "Lainnya"))
        repository.getProfile().onSuccess { prof ->
        super.onCreate(savedInstanceState)
        val apiService = RetrofitInstance.getService(sessionManager)
        val initialType = intent?.getStringExtra(EXTRA_TYPE) ?: "expense"
        val repository = WarungRepository(apiService, sessionManager)
        val sessionManager = SessionManager(applicationContext)
        }
    ) {
    // "kulakan", tab "other" gives false, so the amount form is shown.
    // Built-in fallback list, replaced only when the profile returns a non-empty list, so an empty
    // Defaults to "personal" until the profile loads, so the sales tab row and sales form stay
    // Full-screen scrim. Tapping anywhere outside the card dismisses, and indication = null
    // Income uses the fixed presets; expenses use the merged profile categories.
    // Keeps categoryText pointing at a visible chip. When the lists load or change and the current
    // Keyed on isLoggedIn, so it reruns only if the login state changes. A failed getProfile
    // Kulakan entry is not income mode, so a kulakan entry gets expense-side colours and a
    // Not wrapped in remember, so a new list is built on every recomposition. It is compared by
    // Only read when the usage mode is "kulakan". The profile load forces it to "other" for any
    // Recomputed only when either source list changes. distinct() drops a name that appears in
    // Starts true only when logged in, because the loading effect returns at once otherwise and
    // The sales form is used for a kulakan entry in any usage mode. For income it is used only
    // account.
    // both lists, keeping its first position, so the chip row never shows duplicates.
    // content when used as an effect key below.
    // hidden during loading, except in a kulakan entry.
    // leaves the defaults and no selected account, which the submit handler reports as an unloaded
    // list is chosen. The "Pemasukan"/"Lainnya" fallbacks apply only if the chip list is empty.
    // non-income account label, but the sales form layout.
    // other usage mode, so an income entry there always shows the plain amount form.
    // server list never leaves the expense chips blank.
    // suppresses the ripple across the whole backdrop.
    // text is blank or no longer offered, it snaps to the first chip. Example: expense mode starts
    // when the usage mode is kulakan and the sales tab is active. Example: income entry, usage
    // with "Operasional Toko". If the profile's categories drop that name, the first of the new
    // would never clear it. A logged-out user never sees a progress bar.
    Box(
    LaunchedEffect(isIncomeMode, activeChips) {
    LaunchedEffect(isLoggedIn) {
    companion object {
    entryMode: String,
    isLoggedIn: Boolean,
    onDismiss: () -> Unit,
    onOpenFullApp: () -> Unit,
    onSaved: (success: Boolean, amount: Double, message: String) -> Unit,
    override fun onCreate(savedInstanceState: Bundle?) {
    repository: WarungRepository,
    val activeChips = if (isIncomeMode) incomePresets else allExpenseCats
    val allExpenseCats = remember(expenseCategories, personalNeeds) {
    val incomePresets = listOf("Omset", "Jasa", "Gaji", "Bonus", "Modal", "Lainnya")
    val isIncomeMode = entryMode == "income"
    val isKulakan = usageMode == "kulakan"
    val isKulakanEntry = entryMode == "kulakan"
    val scope = rememberCoroutineScope()
    val showSalesForm = (isIncomeMode && isKulakan && incomeTab == "sales") || isKulakanEntry
    var accounts by remember { mutableStateOf<List<Account>>(emptyList()) }
    var amountText by remember { mutableStateOf("") }
    var categoryText by remember { mutableStateOf("") }
    var errorMsg by remember { mutableStateOf<String?>(null) }
    var expenseCategories by remember {
    var incomeTab by remember { mutableStateOf("sales") }
    var isLoading by remember { mutableStateOf(isLoggedIn) }
    var isSaving by remember { mutableStateOf(false) }
    var noteText by remember { mutableStateOf("") }
    var personalNeeds by remember {
    var products by remember { mutableStateOf<List<Product>>(emptyList()) }
    var saleQtyText by remember { mutableStateOf("1") }
    var saleTotalText by remember { mutableStateOf("") }
    var selectedAccount by remember { mutableStateOf<Account?>(null) }
    var selectedProduct by remember { mutableStateOf<Product?>(null) }
    var showProductSearch by remember { mutableStateOf(false) }
    var usageMode by remember { mutableStateOf("personal") }
    }
 * Mendukung Expense dan Income tanpa perlu buka panel penuh.
 * QuickEntryActivity — Jetpack Compose overlay quick-entry.
 * The entryMode strings "income" and "kulakan" are the only values checked; any other value gives
 * and a summary line. Failures never leave this composable. onDismiss runs from the backdrop tap
 * and the close button.
 * the expense form. onSaved is only called with success = true, together with the parsed amount
 */
) {
/**
@Composable
class QuickEntryActivity : ComponentActivity() {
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.data.api.RetrofitInstance
import com.evvenex.app.data.api.SessionManager
import com.evvenex.app.data.model.Account
import com.evvenex.app.data.model.Product
import com.evvenex.app.data.model.Transaction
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
private fun QuickEntryOverlay(

        setContent {
            EvveNexTheme {
                val isLoggedIn = sessionManager.isLoggedIn()
                QuickEntryOverlay(
                    initialType = initialType,
                    isLoggedIn = isLoggedIn,
                    repository = repository,
                    onOpenMain = {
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
                            // incomeDelta 50000.0 and expenseDelta 0.0.
                            EvveNexWidgetProvider.addDeltaAndRefresh(
                                applicationContext,
                                incomeDelta = if (isIncome) amount else 0.0,
                                expenseDelta = if (!isIncome) amount else 0.0
                            )
                        }
                        Toast.makeText(this@QuickEntryActivity, message, Toast.LENGTH_SHORT).show()
                        finish()
                    },
                    onClose = {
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
 * effect loads the profile (accounts, category lists, usage mode) and, for income, the product
 * list; the submit button stays disabled until that finishes. Submit validates the visible form,
 * then calls the matching repository save in a coroutine. On success the result is reported
 * through onSaved; on failure the message is shown inline and the form stays open.
 */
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
                                        // The success message uses the cost and HPP returned by
                                        // the repository, not the locally typed total. The
                                        // quantity in the message is the typed quantity.
                                        repository.saveKulakan(
                                            trxDate = trxDate,
                                            productId = product.id,
                                            qty = qty,
                                            totalCost = total,
                                            accountId = account.id,
                                            notes = "Quick entry kulakan: ${product.name}",
                                        ).map { (totalCost, hpp, newStock, newTotalAset) ->
                                            "Pengeluaran ${account.name}: ${formatRupiahInput(totalCost.toLong().toString())} • ${product.name} +${formatQty(qty, product.unit)}\nHPP: ${formatRupiahInput(hpp.toLong().toString())}"
                                        }
                                    } else {
                                        // Called before the sale insert, as on the income path.
                                        // The kulakan and expense paths do not call it.
                                        repository.markRecentTransactionDirty()
                                        // product_id ties the sale to the product, and qty_sold
                                        // carries the typed quantity.
                                        val trx = Transaction(
                                            product_id = product.id,
                                            account_id = account.id,
                                            transaction_date = trxDate,
                                            type = "Penjualan",
                                            amount = total,
                                            qty_sold = qty,
                                            notes = "Quick entry: ${product.name}",
                                        )
                                        repository.addTransaction(trx).map {
                                            "Pemasukan ${account.name}: ${formatRupiahInput(total.toLong().toString())} • ${product.name} -${formatQty(qty, product.unit)}"
                                        }
                                    }
                                    // Reset before handling the result so a failure re-enables the
                                    // button for a retry. On success the caller receives the typed
                                    // total.
                                    isSaving = false
                                    result.fold(
                                        onSuccess = { msg -> onSaved(true, total, msg) },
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
                                        repository.markRecentTransactionDirty()
                                        // Omset is stored as "Omset harian"; every other preset is
                                        // stored as its own label. The free-text note is not
                                        // written to the transaction.
                                        val note = when (categoryText) {
                                            "Omset" -> "Omset harian"
                                            else -> categoryText
                                        }
                                        val trx = Transaction(
                                            product_id = null,
                                            account_id = account.id,
                                            transaction_date = trxDate,
                                            type = "Pemasukan_Pribadi",
                                            amount = nominal,
                                            qty_sold = 0.0,
                                            notes = note,
                                        )
                                        repository.addTransaction(trx).map {
                                            "Pemasukan ${account.name}: ${formatRupiahInput(nominal.toLong().toString())}" +
                                                (noteText.takeIf { it.isNotBlank() }?.let { " • $it" } ?: "")
                                        }
                                    } else {
                                        // Expenses always post with expenseType "Pribadi", even
                                        // when the chosen chip came from the store expense
                                        // categories.
                                        repository.postExpense(
                                            trxDate = trxDate,
                                            expenseType = "Pribadi",
                                            category = categoryText,
                                            amount = nominal,
                                            note = noteText,
                                            accountId = account.id,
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
                                        onSuccess = { msg -> onSaved(true, nominal, msg) },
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
