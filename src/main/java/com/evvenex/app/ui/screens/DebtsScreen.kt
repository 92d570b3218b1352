/*
 * Renders the debt ledger screen from three view-model state streams: debts, debt payments and
 * accounts. From these it shows a remaining-balance summary, an entry form chosen by activeTab,
 * and two history lists. The new-debt form calls viewModel.recordDebt and the payment form calls
 * viewModel.recordDebtPayment. Each call gets a completion lambda that clears the shared isSaving
 * flag and empties part of its form. History rows either delete directly through deleteResource or
 * set editingDebt / editingPayment, which opens an AlertDialog drawn after the list. That dialog
 * sends an updateResource payload and then clears the editing state. All form values live in
 * remember-ed state at screen level, so they survive recomposition and switching tabs.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.data.model.Account
import com.evvenex.app.data.model.Debt
import com.evvenex.app.data.model.DebtPayment
import com.evvenex.app.ui.components.RupiahOutlinedTextField
import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.components.formatRupiahInput
import com.evvenex.app.ui.components.parseRupiahInput
import com.evvenex.app.ui.theme.backgroundLight
import com.evvenex.app.ui.theme.emeraldPrimary
import com.evvenex.app.ui.theme.gray200
import com.evvenex.app.ui.theme.gray400
import com.evvenex.app.ui.theme.gray900
import com.evvenex.app.ui.viewmodel.WarungViewModel

/**
 * The opt-in is required because ExposedDropdownMenuBox, its menu and menuAnchor are experimental
 * Material3 APIs, and all three are used by the screen's four account and debt pickers.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DebtsScreen(viewModel: WarungViewModel) {
    // collectAsState() with no initial value only applies to StateFlow, so each of these delegates
    // starts from the flow's current value. Every emission recomposes the screen and recomputes
    // activeDebts and totalRemaining below.
    val debtsState = viewModel.debts.collectAsState()
    val debts by debtsState
    val debtPayments by viewModel.debtPayments.collectAsState()
    val accounts by viewModel.accounts.collectAsState()

    // Only 0 and 1 are ever assigned. Any value other than 0 takes the else branch at the form
    // switch, and the same value picks which account the header line shows.
    var activeTab by remember { mutableStateOf(0) } // 0: Utang Baru, 1: Bayar Utang Baru

    // Form Debt entry
    var lender by remember { mutableStateOf("") }
    // todayIso() is read once, when this state is first remembered. If the screen stays composed
    // past midnight, the default is not refreshed. The field is free text, and what is typed is
    // passed to recordDebt without parsing here.
    var debtDate by remember { mutableStateOf(viewModel.todayIso()) }
    // Holds the display text of the amount field. It is only turned into a number by
    // parseRupiahInput, both when the button's enabled state is computed and again inside the
    // click handler.
    var debtAmountText by remember { mutableStateOf("") }
    // Empty means the user typed nothing, as the placeholder marks the field optional. The value,
    // empty or not, goes to recordDebt unchanged.
    var dueDate by remember { mutableStateOf("") }
    // Stays null until the accounts effect below picks the first account or the user chooses one.
    // Submitting a new debt requires it to be non-null.
    var selectedAccountForDebt by remember { mutableStateOf<Account?>(null) }
    var expandedDebtAccount by remember { mutableStateOf(false) }

    // Form Pay Debt entry
    var selectedDebtToPay by remember { mutableStateOf<Debt?>(null) }
    // Starts at today, like debtDate, but it is separate state, so editing one date does not
    // change the other.
    var payDate by remember { mutableStateOf(viewModel.todayIso()) }
    var payAmountText by remember { mutableStateOf("") }
    var selectedAccountForPay by remember { mutableStateOf<Account?>(null) }
    var expandedPayDebt by remember { mutableStateOf(false) }
    var expandedPayAccount by remember { mutableStateOf(false) }
    // Shared by both forms. It is set true just before recordDebt or recordDebtPayment, and set
    // false only inside their completion lambdas. While either save is pending, both submit buttons
    // are disabled and both read "Menyimpan...".
    var isSaving by remember { mutableStateOf(false) }

    // Edit state
    val editingDebtState = remember { mutableStateOf<Debt?>(null) }
    var editingDebt by editingDebtState
    // Works the same way as editingDebt, but for the payment edit dialog. Both dialogs can be
    // non-null at once, since nothing here clears one when the other is set.
    val editingPaymentState = remember { mutableStateOf<DebtPayment?>(null) }
    var editingPayment by editingPaymentState

    // Load debts and default both account pickers to the first account
    LaunchedEffect(Unit) {
        // Keyed on Unit, so loadDebts runs once when the screen enters composition, not on every
        // recomposition. It runs again only if the screen leaves composition and comes back.
        viewModel.loadDebts()
    }
    // Restarts whenever a new accounts value is emitted. It only fills selections that are still
    // null, so a user's earlier choice is kept across reloads. With an empty list both stay null,
    // and the submit handlers then refuse to save.
    LaunchedEffect(accounts) {
        if (selectedAccountForDebt == null && accounts.isNotEmpty()) {
            selectedAccountForDebt = accounts.first()
        }
        if (selectedAccountForPay == null && accounts.isNotEmpty()) {
            selectedAccountForPay = accounts.first()
        }
    }

    // activeDebts keeps only debts with remaining above zero; it feeds the payment picker and the
    // active count. totalRemaining sums every debt. Example: remaining values 50000, 0 and 20000
    // give 2 active debts and a total of 70000.
    val activeDebts = debts.filter { it.remaining > 0 }
    val totalRemaining = debts.sumOf { it.remaining }

    // Every block is its own item. Inside the modifier chain, background comes before padding, so
    // the light background also fills the 16dp padded border.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundLight)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Account used by the active form
        item {
            // Follows activeTab, so the line names the account of whichever form is showing. "-"
            // appears when that form's selection is still null even though accounts exist.
            val currentAccount = if (activeTab == 0) selectedAccountForDebt else selectedAccountForPay
            Text(
                text = if (accounts.isEmpty()) "Belum ada akun / dompet" else "Akun: ${currentAccount?.name ?: "-"}",
                color = gray400,
                fontSize = 12.sp
            )
        }

        // Summary Card
        item {
            // Summary card. The left column shows the count of active debts next to the all-debt
            // total, and the right column repeats that same total in large type.
            Card(
                colors = CardDefaults.cardColors(containerColor = Color.White),
                modifier = Modifier.fillMaxWidth(),
                border = BorderStroke(1.dp, gray200)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column {
                        Text(
                            text = "Sisa Utang",
                            fontWeight = FontWeight.Bold,
                            fontSize = 18.sp,
                            color = gray900
                        )
                        // The count comes from activeDebts, but the total comes from all debts, so
                        // the two figures are derived from different lists.
                        Text(
                            text = "${activeDebts.size} utang aktif • Total ${totalRemaining.formatRupiah()}",
                            color = gray400,
                            fontSize = 14.sp
                        )
                    }
                    Column(horizontalAlignment = Alignment.End) {
                        Text(
                            text = "Sisa",
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 1.5.sp,
                            color = gray400
                        )
                        Text(
                            text = totalRemaining.formatRupiah(),
                            fontSize = 22.sp,
                            fontWeight = FontWeight.ExtraBold,
                            color = emeraldPrimary
                        )
                    }
                }
            }
        }

        // Mode Selector Tabs
        item {
            // The tab bar is two plain Buttons inside a bordered Surface. Selection is shown only
            // by swapping container and content colours on the activeTab comparison.
            Surface(
                color = Color.White,
                shape = RoundedCornerShape(12.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, gray200, RoundedCornerShape(12.dp)),
                shadowElevation = 1.dp
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(6.dp),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Utang Baru (Tab 0)
                    val addSelected = activeTab == 0
                    // weight(1f) on both buttons splits the row's width equally after the 6dp
                    // spacer. elevation = null removes the default button shadow, so the
                    // unselected, transparent button looks flat.
                    Button(
                        onClick = { activeTab = 0 },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (addSelected) emeraldPrimary else Color.Transparent,
                            contentColor = if (addSelected) Color.White else gray400
                        ),
                        modifier = Modifier
                            .weight(1f)
                            .height(44.dp),
                        shape = RoundedCornerShape(8.dp),
                        elevation = null
                    ) {
                        Text(text = "Utang Baru", fontWeight = FontWeight.Bold, fontSize = 12.sp)
                    }

                    Spacer(Modifier.width(6.dp))

                    // Bayar Utang (Tab 1)
                    val paySelected = activeTab == 1
                    // Second half of the tab bar. Tapping it sets activeTab to 1, which makes the
                    // form switch below emit the payment card in place of the new-debt card.
                    Button(
                        onClick = { activeTab = 1 },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (paySelected) emeraldPrimary else Color.Transparent,
                            contentColor = if (paySelected) Color.White else gray400
                        ),
                        modifier = Modifier
                            .weight(1f)
                            .height(44.dp),
                        shape = RoundedCornerShape(8.dp),
                        elevation = null
                    ) {
                        Text(text = "Bayar Utang Baru", fontWeight = FontWeight.Bold, fontSize = 12.sp)
                    }
                }
            }
        }

        // Only one form card is emitted at a time. Its state variables are declared at screen
        // level, though, so values typed into the hidden form are still there when the user
        // switches back.
        if (activeTab == 0) {
            // Tambah Utang Baru Form
            item {
                Card(
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    modifier = Modifier.fillMaxWidth(),
                    border = BorderStroke(1.dp, gray200)
                ) {
                    Column(
                        modifier = Modifier.padding(20.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        Text(
                            text = "FORM UTANG BARU",
                            fontWeight = FontWeight.Bold,
                            fontSize = 12.sp,
                            color = emeraldPrimary,
                            letterSpacing = 1.sp
                        )

                        // Any text is accepted here. The button needs lender.isNotBlank(), and the
                        // value is trimmed only when it is sent to recordDebt.
                        OutlinedTextField(
                            value = lender,
                            onValueChange = { lender = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Nama Pemberi Utang") },
                            shape = RoundedCornerShape(12.dp)
                        )

                        // No date validation happens on this screen. Whatever string is in the
                        // field becomes the date argument of recordDebt.
                        OutlinedTextField(
                            value = debtDate,
                            onValueChange = { debtDate = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Tanggal") },
                            shape = RoundedCornerShape(12.dp)
                        )

                        // The typed text is kept as-is in debtAmountText. A value that
                        // parseRupiahInput reads as zero or less keeps the save button disabled.
                        RupiahOutlinedTextField(
                            value = debtAmountText,
                            onValueChange = { debtAmountText = it },
                            label = "Nominal Utang",
                            modifier = Modifier.fillMaxWidth()
                        )

                        // The placeholder shows the expected date layout, but nothing here checks
                        // that the input matches it.
                        OutlinedTextField(
                            value = dueDate,
                            onValueChange = { dueDate = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Jatuh Tempo") },
                            placeholder = { Text("YYYY-MM-DD (opsional)") },
                            shape = RoundedCornerShape(12.dp)
                        )

                        // Disbursement Account Selector
                        ExposedDropdownMenuBox(
                            expanded = expandedDebtAccount,
                            onExpandedChange = { expandedDebtAccount = !expandedDebtAccount }
                        ) {
                            // A read-only field acting as the dropdown anchor. menuAnchor ties it
                            // to the menu for positioning and tap-to-open, and its text falls back
                            // to a prompt while no account is selected.
                            OutlinedTextField(
                                value = selectedAccountForDebt?.name ?: "Pilih sumber dana",
                                onValueChange = {},
                                readOnly = true,
                                label = { Text("Masuk ke Akun / Dompet") },
                                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedDebtAccount) },
                                modifier = Modifier
                                    .menuAnchor()
                                    .fillMaxWidth(),
                                shape = RoundedCornerShape(12.dp)
                            )
                            // The menu closes on outside taps through onDismissRequest, and it
                            // also closes when an item is picked.
                            ExposedDropdownMenu(
                                expanded = expandedDebtAccount,
                                onDismissRequest = { expandedDebtAccount = false }
                            ) {
                                // Lists every account in the order given by the view model.
                                // Picking one replaces selectedAccountForDebt and closes the menu.
                                accounts.forEach { acc ->
                                    DropdownMenuItem(
                                        text = { Text(text = acc.name) },
                                        onClick = {
                                            selectedAccountForDebt = acc
                                            expandedDebtAccount = false
                                        }
                                    )
                                }
                            }
                        }

                        // The click handler re-parses the amount and re-checks every condition,
                        // including a non-null account, which the enabled expression does not
                        // test. With no account selected, a tap on an enabled button therefore
                        // does nothing.
                        Button(
                            onClick = {
                                val amt = parseRupiahInput(debtAmountText)
                                if (lender.isNotBlank() && amt > 0 && selectedAccountForDebt != null) {
                                    // Setting isSaving before the call disables the button on the
                                    // next recomposition, so further taps are blocked until the
                                    // completion lambda runs.
                                    isSaving = true
                                    // The !! depends on the null check made a few lines up in the
                                    // same click handler. This form sends no note.
                                    viewModel.recordDebt(
                                        lender = lender.trim(),
                                        date = debtDate,
                                        amount = amt,
                                        dueDate = dueDate,
                                        accountId = selectedAccountForDebt!!.id
                                    ) {
                                        // This runs as the completion of recordDebt. It clears
                                        // lender, dueDate and amount, but keeps debtDate and the
                                        // chosen account, so several debts can be entered in a row
                                        // with the same date and account.
                                        isSaving = false
                                        // reset form
                                        lender = ""
                                        dueDate = ""
                                        debtAmountText = ""
                                    }
                                }
                            },
                            enabled = !isSaving && lender.isNotBlank() && parseRupiahInput(debtAmountText) > 0,
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(containerColor = emeraldPrimary),
                            shape = RoundedCornerShape(12.dp)
                        ) {
                            Text(text = if (isSaving) "Menyimpan..." else "Simpan Utang Baru", fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        } else {
            // Bayar Utang Baru Form
            item {
                // The payment form follows the same pattern as the new-debt card: a debt picker, a
                // date, an amount and a source account. Saving requires a chosen debt, a positive
                // parsed amount and an account.
                Card(
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    modifier = Modifier.fillMaxWidth(),
                    border = BorderStroke(1.dp, gray200)
                ) {
                    Column(
                        modifier = Modifier.padding(20.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        Text(
                            text = "BAYAR UTANG BARU",
                            fontWeight = FontWeight.Bold,
                            fontSize = 12.sp,
                            color = emeraldPrimary,
                            letterSpacing = 1.sp
                        )

                        // Debt Selector
                        ExposedDropdownMenuBox(
                            expanded = expandedPayDebt,
                            onExpandedChange = { expandedPayDebt = !expandedPayDebt }
                        ) {
                            // While nothing is chosen, a prompt is shown. Otherwise the field
                            // shows the lender and the remaining amount of the stored snapshot.
                            OutlinedTextField(
                                value = selectedDebtToPay?.let {
                                    "${it.lender} (Sisa: ${it.remaining.formatRupiah()})"
                                } ?: "Pilih utang yang akan dibayar",
                                onValueChange = {},
                                readOnly = true,
                                label = { Text("Pilih Utang Berjalan") },
                                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedPayDebt) },
                                modifier = Modifier
                                    .menuAnchor()
                                    .fillMaxWidth(),
                                shape = RoundedCornerShape(12.dp)
                            )
                            ExposedDropdownMenu(
                                expanded = expandedPayDebt,
                                onDismissRequest = { expandedPayDebt = false }
                            ) {
                                // With no active debts, a single item is shown whose click only
                                // closes the menu, so selectedDebtToPay stays unchanged.
                                if (activeDebts.isEmpty()) {
                                    DropdownMenuItem(
                                        text = { Text("Tidak ada utang aktif") },
                                        onClick = { expandedPayDebt = false }
                                    )
                                } else {
                                    // Each label adds the date, which tells apart several debts
                                    // from the same lender. Choosing one pre-fills the amount with
                                    // remaining passed through toLong() and then toString(): a
                                    // remaining of 150000 becomes "150000", and any fractional
                                    // part is dropped.
                                    activeDebts.forEach { debt ->
                                        DropdownMenuItem(
                                            text = {
                                                Text(
                                                    text = "${debt.lender} ${debt.date} (Sisa: ${debt.remaining.formatRupiah()})",
                                                    fontSize = 14.sp
                                                )
                                            },
                                            onClick = {
                                                selectedDebtToPay = debt
                                                payAmountText = debt.remaining.toLong().toString() // Default to remaining
                                                expandedPayDebt = false
                                            }
                                        )
                                    }
                                }
                            }
                        }

                        // Free-text date, passed to recordDebtPayment exactly as typed.
                        OutlinedTextField(
                            value = payDate,
                            onValueChange = { payDate = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Tanggal Bayar") },
                            shape = RoundedCornerShape(12.dp)
                        )

                        // The pre-filled amount can be changed to any positive value. This screen
                        // does not compare it with the selected debt's remaining balance.
                        RupiahOutlinedTextField(
                            value = payAmountText,
                            onValueChange = { payAmountText = it },
                            label = "Nominal Pembayaran",
                            modifier = Modifier.fillMaxWidth()
                        )

                        // Payment Account Selector
                        ExposedDropdownMenuBox(
                            expanded = expandedPayAccount,
                            onExpandedChange = { expandedPayAccount = !expandedPayAccount }
                        ) {
                            // A separate anchor and menu from the new-debt picker, with its own
                            // selection and expanded flag, so each form remembers its own account.
                            OutlinedTextField(
                                value = selectedAccountForPay?.name ?: "Pilih sumber dana",
                                onValueChange = {},
                                readOnly = true,
                                label = { Text("Keluar dari Akun / Dompet") },
                                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedPayAccount) },
                                modifier = Modifier
                                    .menuAnchor()
                                    .fillMaxWidth(),
                                shape = RoundedCornerShape(12.dp)
                            )
                            ExposedDropdownMenu(
                                expanded = expandedPayAccount,
                                onDismissRequest = { expandedPayAccount = false }
                            ) {
                                // Lists the same accounts as the new-debt picker. Picking one
                                // changes only selectedAccountForPay.
                                accounts.forEach { acc ->
                                    DropdownMenuItem(
                                        text = { Text(text = acc.name) },
                                        onClick = {
                                            selectedAccountForPay = acc
                                            expandedPayAccount = false
                                        }
                                    )
                                }
                            }
                        }

                        // The guard matches the new-debt button: enabled checks the debt and the
                        // amount, and the click handler additionally requires a non-null payment
                        // account before saving.
                        Button(
                            onClick = {
                                val amt = parseRupiahInput(payAmountText)
                                if (selectedDebtToPay != null && amt > 0 && selectedAccountForPay != null) {
                                    isSaving = true
                                    // Both !! uses depend on the null checks in the if condition
                                    // directly above. The id is read from the snapshot stored when
                                    // the debt was picked.
                                    viewModel.recordDebtPayment(
                                        debtId = selectedDebtToPay!!.id,
                                        date = payDate,
                                        amount = amt,
                                        accountId = selectedAccountForPay!!.id
                                    ) {
                                        // This is the completion of recordDebtPayment. It clears
                                        // the debt selection and the amount, which disables the
                                        // button again, and keeps payDate and the account for the
                                        // next payment.
                                        isSaving = false
                                        // reset form
                                        selectedDebtToPay = null
                                        payAmountText = ""
                                    }
                                }
                            },
                            enabled = !isSaving && selectedDebtToPay != null && parseRupiahInput(payAmountText) > 0,
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(containerColor = emeraldPrimary),
                            shape = RoundedCornerShape(12.dp)
                        ) {
                            Text(text = if (isSaving) "Menyimpan..." else "Simpan Pembayaran", fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }

        // History of Debts List
        item {
            // This header and the payment-history header are always emitted, even when their lists
            // are empty.
            Text(
                text = "RIWAYAT UTANG",
                fontWeight = FontWeight.Bold,
                fontSize = 12.sp,
                color = gray400,
                letterSpacing = 1.5.sp
            )
        }

        // With no debts, a single placeholder text item replaces the rows.
        if (debts.isEmpty()) {
            item {
                Text(
                    text = "Belum ada catatan utang.",
                    color = gray400,
                    fontSize = 13.sp,
                    modifier = Modifier.padding(vertical = 16.dp)
                )
            }
        } else {
            // Each row's edit only sets editingDebt. Delete calls deleteResource with the "debts"
            // resource name and the id, and nothing on this screen waits for its result.
            val debtRow = DebtItemCard(debts, editingDebtState, viewModel)
            items(debts.size) { debtRow(this, it) }
        }

        // Payment History List
        item {
            Text(
                text = "RIWAYAT PEMBAYARAN UTANG",
                fontWeight = FontWeight.Bold,
                fontSize = 12.sp,
                color = gray400,
                letterSpacing = 1.5.sp
            )
        }

        // Same empty-list handling as the debt history, but for debtPayments.
        if (debtPayments.isEmpty()) {
            item {
                Text(
                    text = "Belum ada riwayat pembayaran utang.",
                    color = gray400,
                    fontSize = 13.sp,
                    modifier = Modifier.padding(vertical = 16.dp)
                )
            }
        } else {
            // Each payment row also gets the debts state, to name its debt, along with the editing
            // state. Delete uses the "debt-payments" resource name.
            val paymentRow = DebtPaymentItem(debtPayments, debtsState, editingPaymentState, viewModel)
            items(debtPayments.size) { paymentRow(this, it) }
        }
    }

    // Edit Debt dialog
    editingDebt?.let { debt ->
        var editLender by remember(debt) { mutableStateOf(debt.lender) }
        // Every field is remembered with debt as the key, so opening the dialog for a different debt
        // value resets all fields to that debt's stored data.
        var editDate by remember(debt) { mutableStateOf(debt.date) }
        // The amount is turned into a whole-number string with toLong() and then passed through
        // formatRupiahInput. That gives the same text form the Rupiah field works with, ready for
        // parseRupiahInput on save.
        var editAmount by remember(debt) { mutableStateOf(formatRupiahInput(debt.amount.toLong().toString())) }
        // A null due_date or note starts the field as an empty string.
        var editDueDate by remember(debt) { mutableStateOf(debt.due_date ?: "") }
        var editNote by remember(debt) { mutableStateOf(debt.note ?: "") }

        // The dialog is drawn after the LazyColumn, at screen level, so it overlays the whole list
        // for as long as editingDebt is non-null.
        AlertDialog(
            onDismissRequest = { editingDebt = null },
            title = { Text("Edit Utang") },
            text = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    OutlinedTextField(
                        value = editLender,
                        onValueChange = { editLender = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Nama Pemberi Utang") },
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp)
                    )
                    OutlinedTextField(
                        value = editDate,
                        onValueChange = { editDate = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Tanggal") },
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp)
                    )
                    // Parsed with parseRupiahInput when saving. A result of zero or less keeps the
                    // dialog open.
                    RupiahOutlinedTextField(
                        value = editAmount,
                        onValueChange = { editAmount = it },
                        label = "Nominal Utang",
                        modifier = Modifier.fillMaxWidth()
                    )
                    OutlinedTextField(
                        value = editDueDate,
                        onValueChange = { editDueDate = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Jatuh Tempo") },
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp)
                    )
                    OutlinedTextField(
                        value = editNote,
                        onValueChange = { editNote = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Catatan") },
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp)
                    )
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        val amt = parseRupiahInput(editAmount)
                        if (editLender.isNotBlank() && amt > 0) {
                            // lender and note are trimmed. A blank due date is sent as null, while
                            // a blank note is sent as an empty string. The date goes as typed, and
                            // amount is the parsed value, not the display text.
                            viewModel.updateResource(
                                resource = "debts",
                                id = debt.id,
                                data = mapOf(
                                    "lender" to editLender.trim(),
                                    "date" to editDate,
                                    "amount" to amt,
                                    "due_date" to editDueDate.ifBlank { null },
                                    "note" to editNote.trim()
                                )
                            )
                            // The dialog closes right after updateResource is called, without
                            // waiting for a result. If the lender is blank or the amount is not
                            // positive, nothing is sent and the dialog stays open with no message.
                            editingDebt = null
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = emeraldPrimary)
                ) { Text("Simpan") }
            },
            dismissButton = {
                TextButton(onClick = { editingDebt = null }) { Text("Batal") }
            }
        )
    }

    // Edit Debt Payment dialog
    editingPayment?.let { payment ->
        var editDate by remember(payment) { mutableStateOf(payment.date) }
        // Uses the same toLong, toString and formatRupiahInput path as the debt dialog. All the
        // payment fields are keyed on payment.
        var editAmount by remember(payment) { mutableStateOf(formatRupiahInput(payment.amount.toLong().toString())) }
        // Starts at the payment's stored account_id, and only the picker below changes it.
        var editAccountId by remember(payment) { mutableStateOf(payment.account_id) }
        var editNote by remember(payment) { mutableStateOf(payment.note ?: "") }
        var expandedPayAcc by remember(payment) { mutableStateOf(false) }

        AlertDialog(
            onDismissRequest = { editingPayment = null },
            title = { Text("Edit Pembayaran Utang") },
            text = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The lender is looked up by debt_id in the current debts list. If no match is
                    // found, the id itself is shown: debt_id 7 with no loaded debt gives "Utang:
                    // #7".
                    val debtInfo = debts.find { it.id == payment.debt_id }
                    val lenderName = debtInfo?.lender ?: "#${payment.debt_id}"
                    Text(
                        text = "Utang: $lenderName",
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 14.sp
                    )
                    OutlinedTextField(
                        value = editDate,
                        onValueChange = { editDate = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Tanggal") },
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp)
                    )
                    RupiahOutlinedTextField(
                        value = editAmount,
                        onValueChange = { editAmount = it },
                        label = "Nominal Pembayaran",
                        modifier = Modifier.fillMaxWidth()
                    )

                    // Payment Account Selector
                    ExposedDropdownMenuBox(
                        expanded = expandedPayAcc,
                        onExpandedChange = { expandedPayAcc = !expandedPayAcc }
                    ) {
                        // Recomputed on each composition from editAccountId. If that id is not
                        // among the loaded accounts, the field shows the prompt text, but the id
                        // is still kept for saving.
                        val selectedAcc = accounts.find { it.id == editAccountId }
                        OutlinedTextField(
                            value = selectedAcc?.name ?: "Pilih sumber dana",
                            onValueChange = {},
                            readOnly = true,
                            label = { Text("Akun") },
                            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedPayAcc) },
                            modifier = Modifier
                                .menuAnchor()
                                .fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp)
                        )
                        // Closing by an outside tap leaves editAccountId as it was. Only picking
                        // an item changes it.
                        ExposedDropdownMenu(
                            expanded = expandedPayAcc,
                            onDismissRequest = { expandedPayAcc = false }
                        ) {
                            accounts.forEach { acc ->
                                DropdownMenuItem(
                                    text = { Text(text = acc.name) },
                                    onClick = {
                                        editAccountId = acc.id
                                        expandedPayAcc = false
                                    }
                                )
                            }
                        }
                    }

                    // The note is trimmed on save, and an empty note is sent as an empty string,
                    // not as null.
                    OutlinedTextField(
                        value = editNote,
                        onValueChange = { editNote = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Catatan") },
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp)
                    )
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        val amt = parseRupiahInput(editAmount)
                        if (amt > 0) {
                            // Only the amount is validated here. debt_id is sent back unchanged
                            // from the original payment, so the dialog cannot move a payment to
                            // another debt.
                            viewModel.updateResource(
                                resource = "debt-payments",
                                id = payment.id,
                                data = mapOf(
                                    "debt_id" to payment.debt_id,
                                    "date" to editDate,
                                    "amount" to amt,
                                    "account_id" to editAccountId,
                                    "note" to editNote.trim()
                                )
                            )
                            // Like the debt dialog, this closes immediately after the update call
                            // is made. A non-positive amount leaves it open with no message.
                            editingPayment = null
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = emeraldPrimary)
                ) { Text("Simpan") }
            },
            dismissButton = {
                TextButton(onClick = { editingPayment = null }) { Text("Batal") }
            }
        )
    }
}
