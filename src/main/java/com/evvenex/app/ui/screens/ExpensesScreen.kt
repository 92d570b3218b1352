/*
 * Lets a user record an expense, view the list of recorded expenses, edit an expense or delete
 * one. All of this is done through the shared WarungViewModel. The screen collects the view
 * model's accounts, expenses and profile flows, and rebuilds whenever any of them emits. The top
 * form and the edit dialog keep their own local Compose state; the form saves through
 * recordExpense and the dialog turns its fields into a plain map for updateResource. The profile's
 * expense_categories list decides whether an entry is stored with purpose "Operasional" or
 * "Pribadi". Selecting an expense's Edit button sets editingExpenseItem, and that value alone
 * makes the dialog appear.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.data.model.Account
import com.evvenex.app.data.model.Expense
import com.evvenex.app.ui.components.RupiahOutlinedTextField
import com.evvenex.app.ui.components.formatRupiahInput
import com.evvenex.app.ui.components.parseRupiahInput
import com.evvenex.app.ui.theme.BackgroundLight
import com.evvenex.app.ui.theme.EmeraldPrimary
import com.evvenex.app.ui.viewmodel.WarungViewModel

/**
 * Holds no data of its own beyond UI state; everything persisted goes through viewModel, and the
 * lists shown are whatever its flows currently hold.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExpensesScreen(viewModel: WarungViewModel) {
    val accounts by viewModel.accounts.collectAsState()
    val expenses by viewModel.expenses.collectAsState()
    val profile by viewModel.profile.collectAsState()
    // Holds the Account object itself rather than its id, so the dropdown label and the saved
    // account_id both read from this one value.
    var selectedAccount by remember { mutableStateOf<Account?>(null) }
    var date by remember { mutableStateOf(viewModel.todayIso()) }
    var category by remember { mutableStateOf("") }
    var details by remember { mutableStateOf("") }
    var amountText by remember { mutableStateOf("") }
    var expandedAccount by remember { mutableStateOf(false) }
    var expandedCategory by remember { mutableStateOf(false) }
    // Disables the save button and swaps its label while a create request is outstanding; it is
    // cleared only inside the recordExpense callback.
    var isSaving by remember { mutableStateOf(false) }
    // Non-null means the edit dialog is showing for this expense; setting it back to null from any
    // path closes the dialog.
    var editingExpenseItem by remember { mutableStateOf<Expense?>(null) }

    // Keyed on Unit, so the expense and profile loads run once when the screen enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadExpenses()
        viewModel.loadProfile()
    }

    // Reruns each time the accounts list changes, but only fills an empty selection, so an account
    // the user picked is kept when accounts reload. Example: accounts arrive as [A, B] with
    // nothing selected, so A is chosen; a later reload leaves a chosen B untouched.
    LaunchedEffect(accounts) {
        if (selectedAccount == null && accounts.isNotEmpty()) {
            selectedAccount = accounts.first()
        }
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(BackgroundLight)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item {
            if (accounts.isEmpty()) {
                Text("Belum ada akun.", color = Color.Gray)
            } else {
                // Shows "-" while accounts exist but the effect above has not yet filled
                // selectedAccount.
                Text("Akun aktif: ${selectedAccount?.name ?: "-"}", fontWeight = FontWeight.Bold, color = EmeraldPrimary)
            }
        }

        item {
            // Categories offered in the form come from the profile
            val formCategoryOptions = ((profile?.expense_categories ?: emptyList()) + (profile?.personal_needs ?: emptyList())).distinct()
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                OutlinedTextField(value = date, onValueChange = { date = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Tanggal (YYYY-MM-DD)") }, singleLine = true)

                ExposedDropdownMenuBox(
                    expanded = expandedCategory,
                    onExpandedChange = { expandedCategory = !expandedCategory }
                ) {
                    // Editable, so a category outside the profile lists can be typed; such a value
                    // is saved with purpose "Pribadi" because it is absent from
                    // expense_categories.
                    OutlinedTextField(
                        value = category,
                        onValueChange = { category = it },
                        modifier = Modifier.menuAnchor().fillMaxWidth(),
                        label = { Text("Kategori") },
                        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedCategory) },
                        singleLine = true
                    )
                    ExposedDropdownMenu(
                        expanded = expandedCategory,
                        onDismissRequest = { expandedCategory = false }
                    ) {
                        formCategoryOptions.forEach { option ->
                            DropdownMenuItem(
                                text = { Text(option) },
                                onClick = {
                                    category = option
                                    expandedCategory = false
                                }
                            )
                        }
                    }
                }

                // amountText keeps the formatted display string; it is turned into a number only
                // at save time through parseRupiahInput.
                RupiahOutlinedTextField(
                    value = amountText,
                    onValueChange = { amountText = it },
                    label = "Nominal",
                    modifier = Modifier.fillMaxWidth()
                )

                ExposedDropdownMenuBox(
                    expanded = expandedAccount,
                    onExpandedChange = { expandedAccount = !expandedAccount }
                ) {
                    // Read-only with a no-op onValueChange, so the account can change only through
                    // the menu items below.
                    OutlinedTextField(
                        value = selectedAccount?.name ?: "",
                        onValueChange = {},
                        readOnly = true,
                        modifier = Modifier.menuAnchor().fillMaxWidth(),
                        label = { Text("Akun") },
                        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedAccount) },
                        singleLine = true
                    )
                    ExposedDropdownMenu(
                        expanded = expandedAccount,
                        onDismissRequest = { expandedAccount = false }
                    ) {
                        accounts.forEach { account ->
                            DropdownMenuItem(
                                text = { Text(account.name) },
                                onClick = {
                                    selectedAccount = account
                                    expandedAccount = false
                                }
                            )
                        }
                    }
                }

                OutlinedTextField(value = details, onValueChange = { details = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Catatan (Opsional)") }, singleLine = true)

                // Validation is silent: if there is no account, the category is blank or the
                // parsed amount is not positive, the click does nothing and the fields stay as
                // they were.
                Button(
                    onClick = {
                        val amountNum = parseRupiahInput(amountText)
                        val account = selectedAccount
                        // Purpose is determined by category
                        val derivedPurpose = if (profile?.expense_categories?.contains(category.trim()) == true) "Operasional" else "Pribadi"
                        if (account != null && category.isNotBlank() && amountNum > 0) {
                            // Set before the request so that a second tap cannot submit the same
                            // entry twice while the button is disabled.
                            isSaving = true
                            // Date is sent exactly as typed, with no format check; category and
                            // details are trimmed, and account_id comes from the selected account
                            // captured just above.
                            viewModel.recordExpense(date, category.trim(), details.trim(), derivedPurpose, amountNum, account.id) {
                                // Runs only when the view model calls back. Date and account are
                                // not reset, so consecutive entries for the same day and account
                                // need only category and amount.
                                isSaving = false
                                category = ""
                                details = ""
                                amountText = ""
                            }
                        }
                    },
                    enabled = !isSaving,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = EmeraldPrimary)
                ) { Text(if (isSaving) "Menyimpan..." else "Simpan Pengeluaran") }
            }
        }

        item {
            Text("Riwayat Pengeluaran", fontWeight = FontWeight.Bold, color = EmeraldPrimary, fontSize = 16.sp)
        }

        // Checks the whole expenses list from the view model; this screen does no filtering by the
        // selected account.
        if (expenses.isEmpty()) {
            item {
                Text("Belum ada pengeluaran di akun ini.", color = Color.Gray)
            }
        } else {
            // One row per expense, in the order the view model supplies, with the text column
            // taking all width left after the amount and the two buttons.
            items(expenses) { expense ->
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(expense.category, fontWeight = FontWeight.Bold)
                        Text(expense.date, color = Color.Gray, fontSize = 12.sp)
                        if (expense.details.isNotBlank()) {
                            Text(expense.details, fontSize = 12.sp)
                        }
                    }
                    // toLong drops any fractional part before formatting. Example: an amount of
                    // 15000.0 becomes "15000" and then goes through formatRupiahInput.
                    Text("Rp " + formatRupiahInput(expense.amount.toLong().toString()), color = EmeraldPrimary)
                    TextButton(onClick = { editingExpenseItem = expense }) { Text("Edit") }
                    // Deletes straight away with no confirmation step, using only the expense id.
                    TextButton(onClick = { viewModel.deleteResource("expenses", expense.id) }) { Text("Hapus") }
                }
            }
        }
    }

    // Edit Expense Dialog
    editingExpenseItem?.let { exp ->
        var editDate by remember(exp) { mutableStateOf(exp.date) }
        // These fields are keyed on exp, so they are re-seeded from whichever expense the dialog
        // is opened for. The amount is pre-formatted the same way as the list row, so
        // parseRupiahInput can read it back.
        var editCategory by remember(exp) { mutableStateOf(exp.category) }
        var editAmount by remember(exp) { mutableStateOf(formatRupiahInput(exp.amount.toLong().toString())) }
        var editDetails by remember(exp) { mutableStateOf(exp.details) }
        var editAccountId by remember(exp) { mutableStateOf(exp.account_id) }
        // Unkeyed, but they live inside the let block, so they are dropped whenever the dialog
        // closes and start collapsed on the next open.
        var expandedEditCat by remember { mutableStateOf(false) }
        var expandedEditAcc by remember { mutableStateOf(false) }

        val expenseCategories = profile?.expense_categories ?: emptyList()
        val personalNeeds = profile?.personal_needs ?: emptyList()
        // Unlike the top form, the dialog falls back to a fixed list when both profile lists are
        // empty. Fallback entries are absent from expense_categories, so they all count as
        // "Pribadi".
        val categoryOptions = (expenseCategories + personalNeeds).distinct().ifEmpty { 
            listOf("Makan & Minum", "Belanja", "Transportasi", "Listrik", "Sewa", "Kesehatan", "Lainnya") 
        }

        // Tapping outside the dialog, pressing back or pressing Batal all discard the edits by
        // clearing editingExpenseItem.
        AlertDialog(
            onDismissRequest = { editingExpenseItem = null },
            confirmButton = {
                Button(
                    onClick = {
                        val amountNum = parseRupiahInput(editAmount)
                        // Purpose is determined by category
                        val derivedPurpose = if (profile?.expense_categories?.contains(editCategory.trim()) == true) "Operasional" else "Pribadi"
                        if (editCategory.isNotBlank() && amountNum > 0) {
                            // No account check is needed here because editAccountId starts as the
                            // expense's own account_id. Purpose is derived again from the edited
                            // category with the same rule as the top form.
                            viewModel.updateResource("expenses", exp.id, mapOf(
                                "date" to editDate,
                                "category" to editCategory.trim(),
                                "details" to editDetails.trim(),
                                "purpose" to derivedPurpose,
                                "amount" to amountNum,
                                "account_id" to editAccountId
                            )) {
                                // The dialog stays open until the view model invokes this
                                // callback, so a request that never completes leaves it on screen.
                                editingExpenseItem = null
                            }
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = EmeraldPrimary)
                ) { Text("Simpan") }
            },
            dismissButton = {
                TextButton(onClick = { editingExpenseItem = null }) { Text("Batal") }
            },
            title = { Text("Edit Pengeluaran") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    OutlinedTextField(value = editDate, onValueChange = { editDate = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Tanggal (YYYY-MM-DD)") }, singleLine = true)
                    
                    ExposedDropdownMenuBox(
                        expanded = expandedEditCat,
                        onExpandedChange = { expandedEditCat = !expandedEditCat }
                    ) {
                        OutlinedTextField(
                            value = editCategory,
                            onValueChange = { editCategory = it },
                            modifier = Modifier.menuAnchor().fillMaxWidth(),
                            label = { Text("Kategori") },
                            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedEditCat) },
                            singleLine = true
                        )
                        ExposedDropdownMenu(
                            expanded = expandedEditCat,
                            onDismissRequest = { expandedEditCat = false }
                        ) {
                            categoryOptions.forEach { option ->
                                val optionPurpose = if (profile?.expense_categories?.contains(option) == true) "Operasional" else "Pribadi"
                                DropdownMenuItem(
                                    text = { Text("$option ($optionPurpose)") },
                                    onClick = {
                                        editCategory = option
                                        expandedEditCat = false
                                    }
                                )
                            }
                        }
                    }
                    
                    RupiahOutlinedTextField(
                        value = editAmount,
                        onValueChange = { editAmount = it },
                        label = "Nominal",
                        modifier = Modifier.fillMaxWidth()
                    )
                    
                    ExposedDropdownMenuBox(
                        expanded = expandedEditAcc,
                        onExpandedChange = { expandedEditAcc = !expandedEditAcc }
                    ) {
                        // Looks the name up by id each time the dialog recomposes; an id not found
                        // in the current accounts list shows an empty field but is still saved
                        // unchanged.
                        OutlinedTextField(
                            value = accounts.firstOrNull { it.id == editAccountId }?.name ?: "",
                            onValueChange = {},
                            readOnly = true,
                            modifier = Modifier.menuAnchor().fillMaxWidth(),
                            label = { Text("Akun") },
                            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedEditAcc) },
                            singleLine = true
                        )
                        ExposedDropdownMenu(
                            expanded = expandedEditAcc,
                            onDismissRequest = { expandedEditAcc = false }
                        ) {
                            // Choosing an account here changes only the local id, and nothing is
                            // sent until Simpan is pressed.
                            accounts.forEach { account ->
                                DropdownMenuItem(
                                    text = { Text(account.name) },
                                    onClick = {
                                        editAccountId = account.id
                                        expandedEditAcc = false
                                    }
                                )
                            }
                        }
                    }
                    
                    OutlinedTextField(value = editDetails, onValueChange = { editDetails = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Catatan (Opsional)") }, singleLine = true)
                }
            }
        )
    }
}
