/*
 * Renders an expense entry form and turns its inputs into one call to
 * WarungViewModel.recordExpense. Every field value and every dropdown's open flag is a
 * MutableState passed in by the caller, so the caller owns the form state across recompositions
 * and this function only reads and writes it. Category choices come from the profile and the
 * account list from an observed State. The save button is enabled only when the inputs are valid.
 * Saving sets isSaving, and the completion lambda clears it and resets the amount and details.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SouthWest
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evvenex.app.data.model.Account
import com.evvenex.app.data.model.ProfileData
import com.evvenex.app.ui.components.RupiahOutlinedTextField
import com.evvenex.app.ui.components.StudioFormHeader
import com.evvenex.app.ui.components.formatRupiahIdr
import com.evvenex.app.ui.components.parseRupiahInput
import com.evvenex.app.ui.theme.dangerLight
import com.evvenex.app.ui.theme.dangerRed
import com.evvenex.app.ui.theme.emeraldPrimary
import com.evvenex.app.ui.viewmodel.WarungViewModel

/**
 * An extension on ColumnScope, so it can only be called inside a Column; the opt-in covers the
 * experimental exposed dropdown APIs used by both selectors.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ColumnScope.ExpensesCardContent(
    date: MutableState<String>,
    amountText: MutableState<String>,
    details: MutableState<String>,
    category: MutableState<String>,
    expandedCategory: MutableState<Boolean>,
    profile: State<ProfileData?>,
    selectedAccount: MutableState<Account?>,
    expandedAccount: MutableState<Boolean>,
    accounts: State<List<Account>>,
    isSaving: MutableState<Boolean>,
    viewModel: WarungViewModel
) {
    // The inner column adds 20dp of padding and a 12dp gap between every form row.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The header uses the danger colours, marking this as the money-out form.
        StudioFormHeader(
            icon = Icons.Default.SouthWest,
            title = "Pengeluaran",
            subtitle = "Catat biaya dan kebutuhan dari akun saldo Anda.",
            iconBg = dangerLight,
            iconTint = dangerRed
        )

        // Date field
        OutlinedTextField(
            value = date.value,
            onValueChange = { date.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Tanggal") },
            shape = RoundedCornerShape(12.dp),
            singleLine = true
        )

        // Category dropdown (operational and personal categories combined)
        val profileCategories = (profile.value?.expense_categories ?: emptyList()) + (profile.value?.personal_needs ?: emptyList())
        // Merges operational and personal categories in first-seen order. For example,
        // expense_categories ["Sewa","Gas"] and personal_needs ["Gas","Pulsa"] give
        // ["Sewa","Gas","Pulsa"]. A null profile, or two empty lists, yields the fixed default
        // list instead.
        val categoryOptions = profileCategories.distinct().ifEmpty {
            listOf("Makan & Minum", "Belanja", "Transportasi", "Listrik", "Sewa", "Kesehatan", "Lainnya")
        }
        
        // Each expand request flips the flag, so tapping the anchor field both opens and closes
        // the menu.
        ExposedDropdownMenuBox(
            expanded = expandedCategory.value,
            onExpandedChange = { expandedCategory.value = !expandedCategory.value }
        ) {
            // Unlike the account field, this field is editable, so the user may type a category
            // that is not in the list; the menu only offers shortcuts.
            OutlinedTextField(
                value = category.value,
                onValueChange = { category.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .menuAnchor(),
                label = { Text("Kategori (Operasional / Pribadi)") },
                shape = RoundedCornerShape(12.dp),
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedCategory.value) },
                singleLine = true
            )
            // Dismissing by tapping outside only closes the menu and leaves the typed or chosen
            // category unchanged.
            ExposedDropdownMenu(
                expanded = expandedCategory.value,
                onDismissRequest = { expandedCategory.value = false }
            ) {
                categoryOptions.forEach { cat ->
                    DropdownMenuItem(
                        text = { Text(text = cat) },
                        onClick = {
                            category.value = cat
                            expandedCategory.value = false
                        }
                    )
                }
            }
        }

        // Amount field
        RupiahOutlinedTextField(
            value = amountText.value,
            onValueChange = { amountText.value = it },
            label = "Nominal",
            modifier = Modifier.fillMaxWidth()
        )

        // Payment account selector
        ExposedDropdownMenuBox(
            expanded = expandedAccount.value,
            onExpandedChange = { expandedAccount.value = !expandedAccount.value }
        ) {
            // Read-only with a no-op change handler, so an account can only be set by picking a
            // menu item; the field shows empty text until one is picked.
            OutlinedTextField(
                value = selectedAccount.value?.name ?: "",
                onValueChange = {},
                readOnly = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .menuAnchor(),
                label = { Text("Akun Sumber Uang (Kas / Bank)") },
                shape = RoundedCornerShape(12.dp),
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedAccount.value) },
                singleLine = true
            )
            ExposedDropdownMenu(
                expanded = expandedAccount.value,
                onDismissRequest = { expandedAccount.value = false }
            ) {
                // Lists whatever accounts the observed State holds at this recomposition. An empty
                // list opens an empty menu, so no account can be selected and the button stays
                // disabled.
                accounts.value.forEach { acc ->
                    DropdownMenuItem(
                        text = {
                            Column {
                                Text(text = acc.name, style = MaterialTheme.typography.bodyMedium)
                                // Each entry shows the account's current balance under its name.
                                Text(text = formatRupiahIdr(acc.displayBalance), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            }
                        },
                        onClick = {
                            selectedAccount.value = acc
                            expandedAccount.value = false
                        }
                    )
                }
            }
        }

        // Optional details
        OutlinedTextField(
            value = details.value,
            onValueChange = { details.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Nama Barang / Vendor / Keterangan") },
            shape = RoundedCornerShape(12.dp),
            singleLine = true
        )

        // Submit button
        val isValidSubmit = !isSaving.value && selectedAccount.value != null && category.value.isNotBlank() && parseRupiahInput(amountText.value) > 0.0

        // Enabled only when nothing is saving, an account is chosen, the category is not blank and
        // the parsed amount is above zero. The click handler reads the state again and repeats all
        // of these checks except isSaving.
        Button(
            onClick = {
                val acc = selectedAccount.value
                val amt = parseRupiahInput(amountText.value)
                // Categories from the profile's expense list are operational, everything else is personal
                val catType = if (profile.value?.expense_categories?.contains(category.value.trim()) == true) "Operasional" else "Pribadi"
                if (acc != null && amt > 0.0 && category.value.isNotBlank()) {
                    // Set before the call so the next recomposition disables the button, which
                    // blocks a second submit while the save is pending.
                    isSaving.value = true
                    // The category type is set by membership of the trimmed category in
                    // expense_categories. With the example above, "Gas" becomes "Operasional",
                    // while "Pulsa" or any typed-in category becomes "Pribadi". Category and
                    // details are trimmed before sending; the date is sent as typed.
                    viewModel.recordExpense(
                        date = date.value,
                        category = category.value.trim(),
                        details = details.value.trim(),
                        purpose = catType,
                        amount = amt,
                        accountId = acc.id
                    ) {
                        // Runs when recordExpense invokes its completion lambda. It clears only
                        // the amount and details, so the date, category and account carry over to
                        // the next entry. The empty amount keeps the button disabled until a new
                        // amount is typed.
                        isSaving.value = false
                        amountText.value = ""
                        details.value = ""
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            enabled = isValidSubmit,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = emeraldPrimary)
        ) {
            Text("Simpan Pengeluaran", fontWeight = FontWeight.Bold)
        }
    }
}
