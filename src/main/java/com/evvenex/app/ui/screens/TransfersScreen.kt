/*
 * Renders the transfers page: a form for moving money between two accounts, a list of past
 * transfers, and a dialog for editing one transfer. The account and transfer lists come from the
 * view model's state flows and are collected here, so the screen recomposes whenever either list
 * changes. Form fields, dropdown open flags and the transfer being edited are held in local
 * remembered state. The edit dialog is shown only while editingTransfer is non-null. It seeds its
 * own fields from that transfer, and they are keyed on it, so opening a different transfer resets
 * them.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evvenex.app.data.model.Account
import com.evvenex.app.data.model.Transfer
import com.evvenex.app.ui.components.RupiahOutlinedTextField
import com.evvenex.app.ui.components.formatRupiahInput
import com.evvenex.app.ui.theme.backgroundLight
import com.evvenex.app.ui.viewmodel.WarungViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TransfersScreen(viewModel: WarungViewModel) {
    // Each new list emitted by the view model recomposes the screen. A new accounts value also
    // restarts the preselection effect below, because that effect is keyed on accounts.
    // The form pieces read and write the screen's state through the holders themselves.
    val accounts          = viewModel.accounts.collectAsState()
    val transfers      by viewModel.transfers.collectAsState()
    val fromAccount       = remember { mutableStateOf<Account?>(null) }
    val toAccount         = remember { mutableStateOf<Account?>(null) }
    // The initial value is computed only once, when this state is first remembered, so later
    // recompositions keep whatever date is currently held.
    val date              = remember { mutableStateOf(viewModel.todayIso()) }
    val description       = remember { mutableStateOf("") }
    val amountText        = remember { mutableStateOf("") }
    // The fee starts as the text "0" while the amount starts empty.
    val adminFeeText      = remember { mutableStateOf("0") }
    val expandedFrom      = remember { mutableStateOf(false) }
    val expandedTo        = remember { mutableStateOf(false) }
    val isSaving          = remember { mutableStateOf(false) }
    val editingTransfer   = remember { mutableStateOf<Transfer?>(null) }

    // Because the key is Unit, transfers are loaded once when the screen enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) { viewModel.loadTransfers() }
    // Preselect the first two accounts once they are loaded
    LaunchedEffect(accounts.value) {
        // The null check on fromAccount means later account emissions fill the pickers only while
        // nothing is selected. With fewer than two accounts nothing is preselected. For example,
        // accounts [A, B, C] gives A as the source and B as the destination.
        if (fromAccount.value == null && accounts.value.size >= 2) {
            fromAccount.value = accounts.value[0]
            toAccount.value   = accounts.value[1]
        }
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize().background(backgroundLight).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item { TransfersAccountPickers(accounts, fromAccount) }
        item {
            TransfersFormCard(
                date = date, expandedFrom = expandedFrom,
                fromAccount = fromAccount, accounts = accounts,
                expandedTo = expandedTo, toAccount = toAccount,
                amountText = amountText, adminFeeText = adminFeeText,
                description = description, isSaving = isSaving,
                viewModel = viewModel
            )
        }
        item {
            TransfersSectionHeader()
        }
        // An empty list shows a single placeholder item instead of transfer rows.
        if (transfers.isEmpty()) {
            item { TransfersEmptyState() }
        } else {
            items(transfers.size) { i -> TransfersItemContent(transfers, accounts, editingTransfer, viewModel)(this, i) }
        }
    }

    // Dismissing the dialog, either from outside or with the dismiss button, sets editingTransfer
    // to null, which removes the whole dialog from composition.
    editingTransfer.value?.let { transfer ->
        var editDate        by remember(transfer) { mutableStateOf(transfer.date) }
        var editDescription by remember(transfer) { mutableStateOf(transfer.description) }
        // The stored amount is cut to a whole number with toLong before it is formatted, so any
        // fractional part is left out of the field. For example, 15000.0 is passed to
        // formatRupiahInput as "15000". The admin fee below is handled the same way.
        var editAmount      by remember(transfer) { mutableStateOf(formatRupiahInput(transfer.amount.toLong().toString())) }
        var editAdminFee    by remember(transfer) { mutableStateOf(formatRupiahInput(transfer.admin_fee.toLong().toString())) }
        // Inside the dialog, accounts are tracked by id rather than by Account object, starting
        // from the transfer's stored from and to ids.
        val editFromId      = remember(transfer) { mutableStateOf(transfer.from_account_id) }
        val editToId        = remember(transfer) { mutableStateOf(transfer.to_account_id) }
        val expandedEditFrom = remember(transfer) { mutableStateOf(false) }
        val expandedEditTo   = remember(transfer) { mutableStateOf(false) }

        AlertDialog(
            onDismissRequest = { editingTransfer.value = null },
            title = { TransfersEditTitle() },
            confirmButton = {
                TransfersEditConfirmButton(
                    viewModel, transfer, editAmount, editAdminFee, editFromId, editToId,
                    editDate, editDescription, editingTransfer
                )
            },
            dismissButton = {
                TextButton(onClick = { editingTransfer.value = null }) { TransfersDismissLabel() }
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    OutlinedTextField(
                        value = editDate, onValueChange = { editDate = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { TransfersDateLabel() },
                        singleLine = true, shape = RoundedCornerShape(12.dp)
                    )
                    // Each dropdown flips only its own flag on an expand request, so the source
                    // and destination menus open and close independently.
                    ExposedDropdownMenuBox(
                        expanded = expandedEditFrom.value,
                        onExpandedChange = { expandedEditFrom.value = !expandedEditFrom.value }
                    ) {
                        AccountDropdownField(expandedEditFrom, accounts, editFromId)(this)
                    }
                    ExposedDropdownMenuBox(
                        expanded = expandedEditTo.value,
                        onExpandedChange = { expandedEditTo.value = !expandedEditTo.value }
                    ) {
                        TransfersEditToField(expandedEditTo, accounts, editToId)(this)
                    }
                    // The amount and admin fee use the rupiah text field, which receives the
                    // formatted strings seeded above, with Nominal Transfer and Biaya Admin as its
                    // labels.
                    RupiahOutlinedTextField(editAmount, { editAmount = it }, "Nominal Transfer", Modifier.fillMaxWidth())
                    RupiahOutlinedTextField(editAdminFee, { editAdminFee = it }, "Biaya Admin", Modifier.fillMaxWidth())
                    OutlinedTextField(
                        value = editDescription, onValueChange = { editDescription = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { TransfersDescriptionLabel() },
                        singleLine = true, shape = RoundedCornerShape(12.dp)
                    )
                }
            }
        )
    }
}
