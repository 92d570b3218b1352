/*
 * Renders a read-only outlined text field that anchors an exposed dropdown of cash accounts. It
 * reads the account list from one state holder and writes the chosen id and the open flag into
 * mutable holders the caller passes in. The field shows the name of the account whose id equals
 * the selected id. Picking a menu item stores that id and closes the menu. Because the state lives
 * in the caller's holders, the owning screen sees the selection on its next recomposition.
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evvenex.app.data.model.Account

@OptIn(ExperimentalMaterial3Api::class)
internal class PurchasesAccountDropdownBox(
    private val expandedEditAccount: MutableState<Boolean>,
    private val accounts: State<List<Account>>,
    private val editAccountId: MutableState<Int>,
) {
    /**
     * Declared as an extension on ExposedDropdownMenuBoxScope, so it can only run inside an
     * ExposedDropdownMenuBox content lambda, which supplies menuAnchor and ExposedDropdownMenu.
     */
    @Composable
    operator fun ExposedDropdownMenuBoxScope.invoke() {
        val accountList by accounts
        var selectedAccountId by editAccountId
        var expanded by expandedEditAccount
        // When no account carries the selected id, currentAcc is null and the placeholder prompt
        // is shown instead of a name.
        val currentAcc = accountList.find { it.id == selectedAccountId }
        val label = currentAcc?.name ?: "Pilih Akun Kas..."
        OutlinedTextField(
            // The `menuAnchor` modifier must be passed to the text field for correctness.
            modifier = Modifier
                .fillMaxWidth()
                .menuAnchor(),
            // The text field is read-only so users can't type into the box.
            value = label,
            onValueChange = {},
            readOnly = true,
            label = { Text("Akun Kas (Opsional/Hutang)") },
            trailingIcon = { PurchasesAccountTrailingIcon(expandedEditAccount) },
            shape = RoundedCornerShape(12.dp)
        )
        ExposedDropdownMenu(
            expanded = expanded,
            // Closes the menu when it is dismissed.
            onDismissRequest = remember(expandedEditAccount) {
                { expanded = false }
            },
        ) {
            // Items follow the order of the account list; remember is keyed on the holders and the
            // account, so each click lambda is rebuilt only when one of them changes.
            accountList.forEach { acc ->
                val onClickAccItem = remember(editAccountId, acc, expandedEditAccount) {
                    {
                        selectedAccountId = acc.id
                        expanded = false
                    }
                }
                DropdownMenuItem(
                    text = { PurchasesAccountMenuItemText(acc) },
                    onClick = onClickAccItem,
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PurchasesAccountTrailingIcon(expanded: MutableState<Boolean>) =
    ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value)

@Composable
private fun PurchasesAccountMenuItemText(acc: Account) = Text(acc.name)
