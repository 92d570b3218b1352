/*
 * The save button of the transfer edit dialog. With an amount above zero and two different
 * accounts it sends every field of the transfer to updateResource("transfers", ...) and closes the
 * dialog when the view model calls back; otherwise the click does nothing and the dialog stays.
 */
package com.evvenex.app.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.evvenex.app.data.model.Transfer
import com.evvenex.app.ui.components.parseRupiahInput
import com.evvenex.app.ui.theme.EmeraldPrimary
import com.evvenex.app.ui.viewmodel.WarungViewModel

@Composable
internal fun TransfersEditConfirmButton(
    viewModel: WarungViewModel,
    transfer: Transfer,
    editAmount: String,
    editAdminFee: String,
    editFromId: State<Int>,
    editToId: State<Int>,
    editDate: String,
    editDescription: String,
    editingTransfer: MutableState<Transfer?>
) {
    Button(
        onClick = {
            val amt = parseRupiahInput(editAmount)
            if (amt > 0.0 && editFromId.value != editToId.value) {
                viewModel.updateResource(
                    "transfers", transfer.id,
                    mapOf(
                        "date" to editDate,
                        "description" to editDescription.trim(),
                        "from_account_id" to editFromId.value,
                        "to_account_id" to editToId.value,
                        "amount" to amt,
                        "admin_fee" to parseRupiahInput(editAdminFee)
                    )
                ) { editingTransfer.value = null }
            }
        },
        colors = ButtonDefaults.buttonColors(containerColor = EmeraldPrimary)
    ) { Text("Simpan") }
}
