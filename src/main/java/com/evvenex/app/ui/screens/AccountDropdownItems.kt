/*
 * Small shared parts of the account dropdowns: the rows of a menu that stores the picked Account
 * in a caller's holder and closes the menu, the text of one row, the arrow icon that follows the
 * menu's open flag, and the label of a source-account field.
 */
package com.evvenex.app.ui.screens

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.evvenex.app.data.model.Account

@Composable
internal fun AccountDropdownItems(accounts: State<List<Account>>, selectedAccount: MutableState<Account?>, expandedAccount: MutableState<Boolean>) {
    accounts.value.forEach { acc ->
        DropdownMenuItem(text = { AccountMenuItemText(acc) }, onClick = { selectedAccount.value = acc; expandedAccount.value = false })
    }
}

@Composable
internal fun AccountMenuItemText(acc: Account) {
    Text(acc.name)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AccountDropdownTrailingIcon(expanded: MutableState<Boolean>) {
    ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value)
}

@Composable
internal fun SourceAccountLabel() {
    Text("Akun Sumber")
}
