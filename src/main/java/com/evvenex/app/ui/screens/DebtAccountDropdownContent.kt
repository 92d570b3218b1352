/*
 * Shows a read-only outlined field that anchors an exposed dropdown for picking the account that
 * receives a debt. Selection and open state live in caller-owned MutableState objects shared with
 * the trailing icon and menu items, so a choice or dismissal updates the field.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.evvenex.app.data.model.Account

@OptIn(ExperimentalMaterial3Api::class)
class DebtAccountDropdownContent(
    private val selectedAccountForDebt: MutableState<Account?>,
    private val expandedDebtAccount: MutableState<Boolean>,
    private val accounts: State<List<Account>>
) {
    @Composable
    operator fun invoke(scope: ExposedDropdownMenuBoxScope) {
        val acc = selectedAccountForDebt.value
        // Shows a placeholder while nothing is selected, and the no-op onValueChange means only
        // the menu can change the text.
        OutlinedTextField(value = acc?.name ?: "Pilih Akun Penerima...", onValueChange = {}, readOnly = true,
            label = { Text("Akun Penerima") }, trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedDebtAccount.value) },
            modifier = with(scope) { Modifier.fillMaxWidth().menuAnchor() }, shape = RoundedCornerShape(12.dp))
        scope.ExposedDropdownMenu(expanded = expandedDebtAccount.value,
            onDismissRequest = remember { { expandedDebtAccount.value = false } }) {
            accounts.value.forEach { a ->
                DropdownMenuItem(text = { Text(a.name) }, onClick = { selectedAccountForDebt.value = a; expandedDebtAccount.value = false })
            }
        }
    }
}
