/*
 * Renders one dropdown entry per account in the shared accounts list. Clicking an entry stores
 * that account's id in editToId and sets expandedEditTo to false. Both state holders are the same
 * objects that TransfersEditToField passes in, so a choice here updates that field's label.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.evvenex.app.data.model.Account

/** Item dropdown daftar akun tujuan. */
internal class TransfersAccountMenuContent(
    private val accounts: State<List<Account>>,
    private val editToId: MutableState<Int>,
    private val expandedEditTo: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Reads the current list on each composition, so if the list changes the entries are
        // rebuilt to match it.
        accounts.value.forEach { acc ->
            val onClick = remember(editToId, acc, expandedEditTo) {
                {
                    // Writes the chosen id first, then clears the flag so the menu collapses right
                    // after the selection.
                    editToId.value = acc.id
                    expandedEditTo.value = false
                }
            }
            DropdownMenuItem(
                text = { AccountMenuItemText(acc) },
                onClick = onClick,
            )
        }
    }
}
