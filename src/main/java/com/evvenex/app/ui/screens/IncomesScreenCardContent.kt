/*
 * Renders a form for recording one income entry inside a column, with fields for date, category,
 * amount, target account and details, plus a save button. Every value lives in a MutableState
 * holder owned by the caller, so this composable only reads and writes those holders, and the
 * entries survive recomposition. On save, the amount is parsed and the input is checked, then
 * isSaving is raised and viewModel.recordIncome is called. Its completion callback lowers isSaving
 * and clears the amount and details for the next entry.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.data.model.Account
import com.evvenex.app.ui.components.RupiahOutlinedTextField
import com.evvenex.app.ui.components.parseRupiahInput
import com.evvenex.app.ui.theme.EmeraldPrimary
import com.evvenex.app.ui.theme.TextPrimary
import com.evvenex.app.ui.theme.TextSecondary
import com.evvenex.app.ui.viewmodel.WarungViewModel

/**
 * Content of the card for recording other income: date, category, amount,
 * target account, details and the save button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ColumnScope.IncomesScreenCardContent(
    date: MutableState<String>,
    category: MutableState<String>,
    amountText: MutableState<String>,
    expandedAccount: MutableState<Boolean>,
    selectedAccount: MutableState<Account?>,
    accounts: State<List<Account>>,
    details: MutableState<String>,
    isSaving: MutableState<Boolean>,
    viewModel: WarungViewModel
) {
        // This inner Column supplies the 20dp padding and a uniform 12dp gap between the heading,
        // the fields and the button, independent of the caller's outer column.
        Column(
            modifier = Modifier.fillMaxWidth().padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = {
                Text(text = "Catat Pemasukan Lain", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text(text = "Gaji bulanan, tambahan modal, komisi, atau pendapatan jasa.", color = TextSecondary, fontSize = 12.sp)
                
                OutlinedTextField(
                    value = date.value,
                    onValueChange = { date.value = it },
                    label = { Text("Tanggal Catat (YYYY-MM-DD HH:mm:ss)") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp)
                )

                OutlinedTextField(
                    value = category.value,
                    onValueChange = { category.value = it },
                    label = { Text("Kategori Pendapatan") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp)
                )

                RupiahOutlinedTextField(
                    value = amountText.value,
                    onValueChange = { amountText.value = it },
                    label = "Nominal",
                    modifier = Modifier.fillMaxWidth()
                )

                // Account selector
                ExposedDropdownMenuBox(
                    expanded = expandedAccount.value,
                    onExpandedChange = { expandedAccount.value = !expandedAccount.value }
                ) {
                    // The menu gets the same selectedAccount holder that the save button reads, so
                    // picking an account here both enables the button and sets the accountId that
                    // gets saved. The box's onExpandedChange above flips the flag rather than
                    // using the value it is given.
                    ExpensesAccountMenu(selectedAccount, expandedAccount, accounts)
                }

                OutlinedTextField(
                    value = details.value,
                    onValueChange = { details.value = it },
                    label = { Text("Keterangan / Detail") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp)
                )

                Button(
                    onClick = {
                        val acc = selectedAccount.value
                        val amt = parseRupiahInput(amountText.value)
                        if (acc != null && amt > 0.0 && category.value.isNotBlank()) {
                            // The save only goes ahead if an account is chosen, the parsed amount
                            // is above zero and the category is not blank. For example, a category
                            // of "  " or an amount that parses to 0.0 makes the click do nothing,
                            // with no message. Setting isSaving before the call disables the
                            // button, which blocks a second save while this one runs.
                            isSaving.value = true
                            // Category and details are trimmed before saving. The date string is
                            // passed exactly as typed, with no format check here, and the account
                            // is passed by its id.
                            viewModel.recordIncome(
                                date = date.value,
                                category = category.value.trim(),
                                details = details.value.trim(),
                                amount = amt,
                                accountId = acc.id
                            ) {
                                // Only this callback resets isSaving, so the button stays disabled
                                // until recordIncome invokes it.
                                isSaving.value = false
                                // Only the amount and details are cleared. Date, category and the
                                // chosen account are kept, so several similar incomes can be
                                // entered by changing just the amount.
                                amountText.value = ""
                                details.value = ""
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    enabled = !isSaving.value && selectedAccount.value != null,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = EmeraldPrimary),
                    content = { Text("Simpan Pemasukan") }
                )
            }
        )
}
