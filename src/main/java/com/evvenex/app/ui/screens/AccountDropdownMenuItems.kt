/*
 * Renders one dropdown row per account in the shared account list. Each row shows the account's
 * text and, when clicked, stores that account's id into the shared selectedAccountId state and closes
 * the menu by clearing menuExpanded.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.evvenex.app.data.model.Account

internal class AccountDropdownMenuItems(
    private val accounts: State<List<Account>>,
    private val selectedAccountId: MutableState<Int>,
    private val menuExpanded: MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        accounts.value.forEach { acc ->
            DropdownMenuItem(
                text = { AccountMenuItemText(acc) },
                onClick = remember(selectedAccountId, acc, menuExpanded) {
                    {
                        selectedAccountId.value = acc.id
                        menuExpanded.value = false
                    }
                }
            )
        }
    }
}
