/*
 * Draws an account picker as an exposed dropdown, with a read-only text field showing the chosen
 * account's name and a menu listing the accounts. The selection and the open/closed flag are
 * caller-owned MutableState objects, so the field, the menu and the item list all read and write
 * the same values.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evvenex.app.data.model.Account

/**
 * Declared on ExposedDropdownMenuBoxScope so that menuAnchor and ExposedDropdownMenu resolve,
 * which means it must be called inside an ExposedDropdownMenuBox.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ExposedDropdownMenuBoxScope.ExpensesAccountMenu(
    selectedAccount: MutableState<Account?>,
    expandedAccount: MutableState<Boolean>,
    accounts: State<List<Account>>
) {
    // With no account selected, the field shows the fixed prompt text instead of a name.
    val accountLabel = selectedAccount.value?.name ?: "Pilih Akun Sumber..."

    OutlinedTextField(
        value = accountLabel,
        onValueChange = {},
        readOnly = true,
        label = { SourceAccountLabel() },
        trailingIcon = { AccountDropdownTrailingIcon(expandedAccount) },
        modifier = Modifier
            .fillMaxWidth()
            .menuAnchor(),
        shape = RoundedCornerShape(12.dp)
    )

    // Dismissing the menu only collapses it and leaves the selection unchanged.
    ExposedDropdownMenu(
        expanded = expandedAccount.value,
        onDismissRequest = { expandedAccount.value = false }
    ) {
        AccountDropdownItems(
            accounts = accounts,
            selectedAccount = selectedAccount,
            expandedAccount = expandedAccount
        )
    }
}
