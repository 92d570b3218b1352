/*
 * Shows the transfer's destination account as a read-only outlined field that anchors a dropdown
 * of accounts, all inside the caller's ExposedDropdownMenuBox scope. The caller owns toAccount,
 * expandedTo and accounts; the field reads them and the menu items receive them.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.evvenex.app.data.model.Account

// Read-only destination-account field and its dropdown, drawn inside an ExposedDropdownMenuBox.
@OptIn(ExperimentalMaterial3Api::class)
internal class TransfersScreenToAccountField(private val toAccount: MutableState<Account?>, private val expandedTo: MutableState<Boolean>, private val accounts: State<List<Account>>) {
    @Composable
    operator fun invoke(scope: ExposedDropdownMenuBoxScope) = with(scope) {
        // A null toAccount, as before any choice is made, shows the placeholder text.
        val selectedToText = toAccount.value?.name ?: "Pilih Akun Tujuan..."
        // Typing is ignored, so the shown text changes only through toAccount.
        OutlinedTextField(
            value = selectedToText,
            onValueChange = { },
            readOnly = true,
            label = { Text("Ke Akun") },
            trailingIcon = { AccountDropdownTrailingIcon(expandedTo) },
            modifier = Modifier.fillMaxWidth().menuAnchor(),
            shape = RoundedCornerShape(12.dp)
        )
        // The remembered lambda stays the same across recompositions; dismissing only closes the
        // menu and leaves the selection unchanged.
        ExposedDropdownMenu(expanded = expandedTo.value, onDismissRequest = remember { { expandedTo.value = false } }) {
            AccountDropdownItems(accounts, toAccount, expandedTo)
        }
    }
}
