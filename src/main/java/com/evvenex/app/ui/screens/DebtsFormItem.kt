/*
 * Renders a card form inside a lazy list for recording a new debt owed to a lender, with an
 * account picker for where the borrowed money lands. Every field value, the dropdown's open flag,
 * the chosen account and the saving flag are hoisted state owned by the caller, and this item
 * reads and writes them directly. Tapping the button checks the inputs, sets the saving flag and
 * hands the values to the view model's recordDebt. Its completion callback clears the saving flag
 * and some of the fields.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.evvenex.app.data.model.Account
import com.evvenex.app.ui.components.RupiahOutlinedTextField
import com.evvenex.app.ui.components.parseRupiahInput
import com.evvenex.app.ui.theme.BorderLight
import com.evvenex.app.ui.theme.EmeraldPrimary
import com.evvenex.app.ui.theme.SurfaceWhite
import com.evvenex.app.ui.viewmodel.WarungViewModel

/**
 * Each MutableState is read for display and written on user input, so the caller keeps the values
 * across recompositions. The caller also sees every change, including the partial reset after a
 * save.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun LazyItemScope.DebtsFormItem(
    lender: MutableState<String>,
    debtDate: MutableState<String>,
    debtAmountText: MutableState<String>,
    dueDate: MutableState<String>,
    expandedDebtAccount: MutableState<Boolean>,
    selectedAccountForDebt: MutableState<Account?>,
    accounts: State<List<Account>>,
    isSaving: MutableState<Boolean>,
    viewModel: WarungViewModel
) {
    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = SurfaceWhite),
        border = BorderStroke(1.dp, BorderLight)
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
            OutlinedTextField(value = lender.value, onValueChange = { lender.value = it }, label = { Text("Warung / Supplier") }, modifier = Modifier.fillMaxWidth(), singleLine = true, shape = RoundedCornerShape(12.dp))
            // The date text is not parsed or checked here and reaches recordDebt exactly as typed.
            OutlinedTextField(value = debtDate.value, onValueChange = { debtDate.value = it }, label = { Text("Tanggal Berutang (YYYY-MM-DD)") }, modifier = Modifier.fillMaxWidth(), singleLine = true, shape = RoundedCornerShape(12.dp))
            RupiahOutlinedTextField(value = debtAmountText.value, onValueChange = { debtAmountText.value = it }, label = "Nominal Utang", modifier = Modifier.fillMaxWidth())
            // Left blank, this field is sent to recordDebt as null rather than as an empty string.
            OutlinedTextField(value = dueDate.value, onValueChange = { dueDate.value = it }, label = { Text("Jatuh Tempo (Opsional)") }, modifier = Modifier.fillMaxWidth(), singleLine = true, shape = RoundedCornerShape(12.dp))
            // The callback flips the stored flag instead of using the value Compose passes in, so
            // each anchor tap opens or closes the menu.
            ExposedDropdownMenuBox(expanded = expandedDebtAccount.value, onExpandedChange = { expandedDebtAccount.value = !expandedDebtAccount.value }) {
                // The field is read-only with a no-op change handler, so only a menu pick can
                // change the selection. It shows the placeholder prompt while no account is
                // chosen.
                OutlinedTextField(value = selectedAccountForDebt.value?.name ?: "Pilih Dompet / Akun", onValueChange = {}, readOnly = true, label = { Text("Akun Tujuan Penerimaan Dana") }, trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedDebtAccount.value) }, modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(), shape = RoundedCornerShape(12.dp))
                ExposedDropdownMenu(expanded = expandedDebtAccount.value, onDismissRequest = { expandedDebtAccount.value = false }) {
                    // With an empty account list the menu has no entries and the selection stays
                    // null, which keeps the save button disabled.
                    accounts.value.forEach { acc ->
                        DropdownMenuItem(text = { Text(acc.name) }, onClick = { selectedAccountForDebt.value = acc; expandedDebtAccount.value = false })
                    }
                }
            }
            // The enabled state checks only the saving flag, the lender and the account. A parsed
            // amount of zero or less is caught only in the click handler, where the tap silently
            // does nothing.
            Button(
                onClick = {
                    val acc = selectedAccountForDebt.value
                    val amount = parseRupiahInput(debtAmountText.value)
                    if (lender.value.isNotBlank() && acc != null && amount > 0.0) {
                        // Setting this before the call disables the button right away, so repeated
                        // taps cannot submit the same debt twice while the save is pending.
                        isSaving.value = true
                        viewModel.recordDebt(lender.value.trim(), debtDate.value, amount, dueDate.value.takeIf { it.isNotBlank() }, acc.id) {
                            // Only the lender and amount are cleared. The debt date, due date and
                            // chosen account stay filled in for the next entry.
                            isSaving.value = false
                            lender.value = ""
                            debtAmountText.value = ""
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                enabled = !isSaving.value && lender.value.isNotBlank() && selectedAccountForDebt.value != null,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = EmeraldPrimary)
            ) {
                Text("Catat Sebagai Hutang Baru", fontWeight = FontWeight.Bold)
            }
        }
    }
}
