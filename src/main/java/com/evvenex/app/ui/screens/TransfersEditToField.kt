/*
 * Shows the destination account of a transfer being edited as a read-only outlined text field that
 * anchors an exposed dropdown menu. It reads the selected id from editToId, looks up the matching
 * account in accounts, and shows that account's name, or the fixed "Akun Tujuan" text when none
 * matches. The expandedEditTo flag controls whether the menu is open. The menu's items come from
 * TransfersAccountMenuContent, which writes the chosen id back into editToId and clears
 * expandedEditTo, so the next composition shows the new name in the field.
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

/** Field dropdown akun tujuan saat mode edit transfer. */
internal class TransfersEditToField(
    private val expandedEditTo: MutableState<Boolean>,
    private val accounts: State<List<Account>>,
    private val editToId: MutableState<Int>,
) {

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(scope: ExposedDropdownMenuBoxScope) {
        val toId = editToId.value
        // Returns null when no account has the stored id, including when the list is empty, so the
        // fallback label is shown.
        val toAcc = accounts.value.firstOrNull { it.id == toId }
        val toName = toAcc?.name ?: "Akun Tujuan"
        // Typing cannot change the text because readOnly is set and onValueChange ignores input.
        // Only a menu selection changes it, through editToId; menuAnchor ties the menu's position
        // to this field.
        OutlinedTextField(
            value = toName,
            onValueChange = { },
            modifier = with(scope) { Modifier.fillMaxWidth().menuAnchor() },
            readOnly = true,
            label = { Text("Ke Akun") },
            trailingIcon = { AccountDropdownTrailingIcon(expandedEditTo) },
            shape = RoundedCornerShape(12.dp),
        )
        val expandedState = expandedEditTo.value
        // Remembered per state holder. Dismissing only closes the menu and leaves editToId as it
        // was, so the previous choice is kept.
        val onDismissRequest = remember(expandedEditTo) {
            { expandedEditTo.value = false }
        }
        scope.ExposedDropdownMenu(
            expanded = expandedState,
            onDismissRequest = onDismissRequest,
        ) {
            // Builds the item renderer with the same three state holders and invokes it in the
            // menu's column scope.
            TransfersAccountMenuContent(accounts, editToId, expandedEditTo)(this)
        }
    }
}
