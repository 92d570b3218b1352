/*
 * Renders the savings-goal screen. It collects goals and accounts from the view model as Compose
 * state, starts loading once on entry, and lists every goal under a summary built from the active
 * goals only. A row's deposit or withdraw action stores the transaction type and the chosen goal,
 * and that opens the amount dialog. A separate flag opens the goal-creation dialog. Both dialogs
 * send their data to the view model with a callback that closes them by clearing their controlling
 * state, so each dialog stays open until that callback runs.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.data.model.Account
import com.evvenex.app.data.model.SavingsGoal
import com.evvenex.app.ui.components.RupiahOutlinedTextField
import com.evvenex.app.ui.components.parseRupiahInput
import com.evvenex.app.ui.components.skyBackdropBrush
import com.evvenex.app.ui.theme.DangerRed
import com.evvenex.app.ui.theme.EmeraldPrimary
import com.evvenex.app.ui.theme.TextSecondary
import com.evvenex.app.ui.viewmodel.WarungViewModel

@Composable
fun SavingsScreen(viewModel: WarungViewModel) {
    // Each emission of these flows recomposes the screen, so the summary, the rows and both
    // dialogs always reflect the latest lists.
    val goals by viewModel.savingsGoals.collectAsState()
    val accounts by viewModel.accounts.collectAsState()

    val showCreateGoalState = remember { mutableStateOf(false) }
    var showCreateGoal by showCreateGoalState
    // A non-null value both opens the transaction dialog and names its goal, and setting it back
    // to null closes the dialog.
    val selectedGoalForTxState = remember { mutableStateOf<SavingsGoal?>(null) }
    var selectedGoalForTx by selectedGoalForTxState
    // Only the exact string "deposit" gets the deposit title and green button. Any other value is
    // shown as a withdrawal, and the string is passed unchanged to addSavingsTransaction.
    val txTypeState = remember { mutableStateOf("deposit") }
    val txType by txTypeState

    // The Unit key means both loads start once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadSavings()
        viewModel.loadProfile()
    }

    // A goal whose status is neither "active" nor "completed" is in neither list, yet it still
    // gets a row because the rows use the full goals list.
    val activeGoals = goals.filter { it.status == "active" }
    val completedGoals = goals.filter { it.status == "completed" }

    // Completed goals are left out, so two active goals at 200,000 of 1,000,000 and 50,000 of
    // 500,000 give 250,000 saved against a 1,500,000 target.
    val totalSaved = activeGoals.sumOf { it.current_amount }
    val totalTarget = activeGoals.sumOf { it.target_amount }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(skyBackdropBrush),
        contentPadding = PaddingValues(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 96.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        item {
            SavingsTitleItem(showCreateGoalState).Content()
        }

        item {
            SavingsSummaryItem(
                totalSaved = totalSaved,
                activeGoals = activeGoals,
                completedGoals = completedGoals,
                totalTarget = totalTarget
            ).Content()
        }

        // The empty check looks at all goals, so a list holding only goals with other statuses
        // still shows rows and no placeholder.
        if (goals.isEmpty()) {
            item {
                Text(
                    "Belum ada tujuan tabungan.",
                    color = TextSecondary
                )
            }
        } else {
            // A row's deposit or withdraw button sets the goal and the type in one click, so the
            // dialog opened by the goal change already shows the matching title and colour.
            items(goals.size) { SavingsGoalListItem(it, goals, selectedGoalForTxState, txTypeState) }
        }
    }

    selectedGoalForTx?.let { goal ->
        var amountText by remember { mutableStateOf("") }
        var noteText by remember { mutableStateOf("") }

        AlertDialog(
            onDismissRequest = { selectedGoalForTx = null },
            confirmButton = {
                Button(
                    onClick = {
                        val amount = parseRupiahInput(amountText)
                        if (amount > 0) {
                            // A blank note is sent as null rather than an empty string.
                            viewModel.addSavingsTransaction(
                                goalId = goal.id,
                                type = txType,
                                amount = amount,
                                note = noteText.takeIf { it.isNotBlank() }
                            ) {
                                // The dialog closes only when the view model invokes this
                                // callback, so it stays open if the callback never runs.
                                selectedGoalForTx = null
                            }
                        }
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (txType == "deposit") EmeraldPrimary else DangerRed
                    )
                ) {
                    Text("Simpan")
                }
            },
            dismissButton = {
                TextButton(onClick = { selectedGoalForTx = null }) {
                    Text("Batal")
                }
            },
            title = {
                Text(if (txType == "deposit") "Setor ke: ${goal.name}" else "Tarik dari: ${goal.name}")
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    RupiahOutlinedTextField(
                        value = amountText,
                        onValueChange = { amountText = it },
                        label = "Nominal",
                        modifier = Modifier.fillMaxWidth()
                    )
                    OutlinedTextField(
                        value = noteText,
                        onValueChange = { noteText = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Catatan (opsional)") },
                        singleLine = true
                    )
                }
            }
        )
    }

    if (showCreateGoal) {
        // As with the transaction dialog, these fields live only while the dialog is shown, and
        // reopening it starts from empty values.
        var name by remember { mutableStateOf("") }
        var targetText by remember { mutableStateOf("") }
        var deadline by remember { mutableStateOf("") }
        var note by remember { mutableStateOf("") }
        var selectedAccount by remember { mutableStateOf<Account?>(null) }

        // Keyed on the accounts list, so the first account becomes the default once the list
        // arrives or changes while the dialog is open, without replacing an account already
        // chosen.
        LaunchedEffect(accounts) {
            if (selectedAccount == null) {
                selectedAccount = accounts.firstOrNull()
            }
        }

        AlertDialog(
            onDismissRequest = { showCreateGoal = false },
            confirmButton = {
                Button(
                    onClick = {
                        val account = selectedAccount ?: accounts.firstOrNull()
                        val target = parseRupiahInput(targetText)
                        if (name.isNotBlank() && account != null && target > 0) {
                            // The name is trimmed only here, while the deadline text is sent as
                            // typed; blank optional fields become null.
                            viewModel.createSavingsGoal(
                                name = name.trim(),
                                targetAmount = target,
                                deadline = deadline.takeIf { it.isNotBlank() },
                                note = note.takeIf { it.isNotBlank() },
                                accountId = account.id
                            ) {
                                showCreateGoal = false
                            }
                        }
                    },
                    enabled = name.isNotBlank() && parseRupiahInput(targetText) > 0 && accounts.isNotEmpty(),
                    colors = ButtonDefaults.buttonColors(containerColor = EmeraldPrimary)
                ) {
                    Text("Buat")
                }
            },
            dismissButton = {
                TextButton(onClick = { showCreateGoal = false }) {
                    Text("Batal")
                }
            },
            title = {
                Text("Tujuan baru")
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    OutlinedTextField(
                        value = name,
                        onValueChange = { name = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Nama tujuan") },
                        singleLine = true
                    )
                    RupiahOutlinedTextField(
                        value = targetText,
                        onValueChange = { targetText = it },
                        label = "Nominal target",
                        modifier = Modifier.fillMaxWidth()
                    )
                    OutlinedTextField(
                        value = deadline,
                        onValueChange = { deadline = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Tenggat (opsional)") },
                        singleLine = true
                    )
                    OutlinedTextField(
                        value = note,
                        onValueChange = { note = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Catatan (opsional)") },
                        singleLine = true
                    )
                    // This message explains why the create button is disabled when the account
                    // list is empty.
                    if (accounts.isEmpty()) {
                        Text(
                            "Tambahkan akun saldo terlebih dahulu di Profil.",
                            color = DangerRed,
                            fontSize = 12.sp
                        )
                    } else {
                        Text(
                            "Akun penyimpanan: ${selectedAccount?.name ?: accounts.first().name}",
                            color = TextSecondary,
                            fontSize = 12.sp
                        )
                    }
                }
            }
        )
    }
}
