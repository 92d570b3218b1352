/*
 * Renders the form for paying off a debt, with every piece of form state held in MutableState
 * holders that the caller owns and passes in. Choosing a debt fills the amount field; the user may
 * then edit the date and amount and pick a source account. The save button sends the debt id, date
 * text, parsed amount and account id to WarungViewModel.recordDebtPayment. The isSaving flag is
 * raised before that call and lowered in its completion callback, which also clears the amount and
 * the chosen debt.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.evvenex.app.data.model.Account
import com.evvenex.app.data.model.Debt
import com.evvenex.app.ui.components.RupiahOutlinedTextField
import com.evvenex.app.ui.components.parseRupiahInput
import com.evvenex.app.ui.theme.EmeraldPrimary
import com.evvenex.app.ui.viewmodel.WarungViewModel

// Content of the debt payment card: debt picker, date, amount, source account and save button.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ColumnScope.DebtsScreenCardContent(
    expandedPayDebt: MutableState<Boolean>,
    selectedDebtToPay: MutableState<Debt?>,
    activeDebts: List<Debt>,
    payAmountText: MutableState<String>,
    payDate: MutableState<String>,
    expandedPayAccount: MutableState<Boolean>,
    selectedAccountForPay: MutableState<Account?>,
    accounts: State<List<Account>>,
    isSaving: MutableState<Boolean>,
    viewModel: WarungViewModel
) {
    Column(Modifier.fillMaxWidth().padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
        // Delegating with `by` sends reads and writes straight to the caller's state, so the
        // menu's open flag survives recomposition and is shared with the caller.
        var expandedDebt by expandedPayDebt
        // Tapping the anchor toggles the menu, while picking an item or dismissing it always
        // closes it.
        ExposedDropdownMenuBox(expanded = expandedDebt, onExpandedChange = { expandedDebt = !expandedDebt }) {
            var selectedDebt by selectedDebtToPay
            OutlinedTextField(
                value = selectedDebt?.lender ?: "Pilih Hutang...", onValueChange = { }, modifier = Modifier.fillMaxWidth().menuAnchor(), readOnly = true,
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedDebt) }, shape = RoundedCornerShape(12.dp)
            )
            ExposedDropdownMenu(expanded = expandedDebt, onDismissRequest = { expandedDebt = false }) {
                // Picking a debt also fills the amount with its remaining balance cut to a whole
                // number, so a remaining of 150000.75 becomes "150000". The user can still edit that text
                // before saving.
                activeDebts.forEach { debt ->
                    DropdownMenuItem(text = { Text(debt.lender) }, onClick = { selectedDebt = debt; payAmountText.value = debt.remaining.toLong().toString(); expandedDebt = false })
                }
            }
        }
        // The date is kept as free text and passed to the view model unchanged, and nothing here
        // checks its format.
        var payDate by payDate
        OutlinedTextField(value = payDate, onValueChange = { payDate = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Tanggal Pembayaran") }, singleLine = true, shape = RoundedCornerShape(12.dp))
        var payAmountText by payAmountText
        // The raw text is stored as typed and is only turned into a number by parseRupiahInput
        // when the button is clicked.
        RupiahOutlinedTextField(value = payAmountText, onValueChange = { payAmountText = it }, label = "Nominal Pembayaran", modifier = Modifier.fillMaxWidth())
        var expanded by expandedPayAccount
        ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = !expanded }) {
            // This is read-only here, and the menu items write through selectedAccountForPay.value
            // instead.
            val selectedAccount by selectedAccountForPay
            OutlinedTextField(
                value = selectedAccount?.name ?: "Pilih Akun Sumber...", onValueChange = { }, modifier = Modifier.fillMaxWidth().menuAnchor(), readOnly = true,
                label = { Text("Akun Sumber") },
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) }, shape = RoundedCornerShape(12.dp)
            )
            ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expandedPayAccount.value = false }) {
                // Reading accounts.value during composition makes this list recompose when the
                // accounts state changes.
                accounts.value.forEach { account ->
                    DropdownMenuItem(text = { Text(account.name) }, onClick = { selectedAccountForPay.value = account; expandedPayAccount.value = false })
                }
            }
        }
        // The button stays disabled while isSaving is true, so a second submit cannot start before
        // the first one's callback runs.
        var isSaving by isSaving
        // The click checks again that both selections exist and also requires the parsed amount to
        // be above zero, otherwise it does nothing. The completion callback leaves the date and
        // the source account as they were.
        Button(
            onClick = { val currentDebt = selectedDebtToPay.value; val sourceAccount = selectedAccountForPay.value; val amount = parseRupiahInput(payAmountText); if (currentDebt != null && sourceAccount != null && amount > 0.0) { isSaving = true; viewModel.recordDebtPayment(currentDebt.id, payDate, amount, sourceAccount.id) { isSaving = false; payAmountText = ""; selectedDebtToPay.value = null } } },
            modifier = Modifier.fillMaxWidth().height(48.dp), enabled = !isSaving && selectedDebtToPay.value != null && selectedAccountForPay.value != null, shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(containerColor = EmeraldPrimary)
        ) { Text("Simpan Pembayaran", fontWeight = FontWeight.Bold) }
    }
}
