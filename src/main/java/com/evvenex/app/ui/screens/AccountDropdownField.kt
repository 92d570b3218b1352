/*
 * Builds an exposed dropdown for picking a source account. A read-only text field shows the
 * selected account's name, and a menu lists every account. The field, the menu and the menu items
 * all share the same menuExpanded, accounts and selectedAccountId states, so choosing an item or
 * dismissing the menu recomposes the field with the new name.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evvenex.app.data.model.Account

@OptIn(ExperimentalMaterial3Api::class)
internal class AccountDropdownField(
    private val menuExpanded: MutableState<Boolean>,
    private val accounts: State<List<Account>>,
    private val selectedAccountId: MutableState<Int>
) : @Composable (ExposedDropdownMenuBoxScope) -> Unit {
    @Composable
    override fun invoke(scope: ExposedDropdownMenuBoxScope) = with(scope) {
        // This is a first-match linear scan; if the list is empty or no account has the stored id,
        // currentAcc is null.
        val currentAcc = accounts.value.find { it.id == selectedAccountId.value }

        // When currentAcc is null the field shows the "Pilih Akun Sumber..." placeholder.
        // menuAnchor ties the field to the enclosing box, which toggles the menu on tap, so the
        // empty onValueChange never needs to handle typing.
        OutlinedTextField(
            value = currentAcc?.name ?: "Pilih Akun Sumber...",
            onValueChange = {},
            readOnly = true,
            trailingIcon = { AccountDropdownTrailingIcon(menuExpanded) },
            label = { SourceAccountLabel() },
            modifier = Modifier.fillMaxWidth().menuAnchor(),
            shape = RoundedCornerShape(12.dp)
        )
        // The menu's visibility comes only from menuExpanded. Tapping outside the menu clears
        // that state, and the remembered lambda is rebuilt only if the state object changes.
        ExposedDropdownMenu(
            expanded = menuExpanded.value,
            onDismissRequest = remember(menuExpanded) { { menuExpanded.value = false } },
            content = AccountDropdownMenuItems(accounts, selectedAccountId, menuExpanded)
        )
    }
}
