/*
 * Renders a form that moves a balance between two of the user's accounts and submits it through
 * WarungViewModel.recordTransfer. Every field lives in a MutableState passed in from outside, so
 * the caller owns the form state and this class only reads and writes it. Text fields and two
 * account dropdowns write into those holders. The save button reads them, parses the rupiah text
 * and passes the result to the view model. isSaving is set before that call and cleared in its
 * completion callback.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.evvenex.app.data.model.Account
import com.evvenex.app.ui.components.RupiahOutlinedTextField
import com.evvenex.app.ui.components.StudioFormHeader
import com.evvenex.app.ui.components.parseRupiahInput
import com.evvenex.app.ui.theme.BlueLight
import com.evvenex.app.ui.theme.BluePrimary
import com.evvenex.app.ui.theme.EmeraldPrimary
import com.evvenex.app.ui.viewmodel.WarungViewModel

/**
 * Holds no state of its own. Two instances built from the same holders edit the same form.
 * accounts is read-only and feeds both dropdowns.
 */
internal class TransfersFormContent(
    private val date: MutableState<String>,
    private val expandedFrom: MutableState<Boolean>,
    private val fromAccount: MutableState<Account?>,
    private val accounts: State<List<Account>>,
    private val expandedTo: MutableState<Boolean>,
    private val toAccount: MutableState<Account?>,
    private val amountText: MutableState<String>,
    private val adminFeeText: MutableState<String>,
    private val description: MutableState<String>,
    private val isSaving: MutableState<Boolean>,
    private val viewModel: WarungViewModel,
) {
    /**
     * An extension on ColumnScope, so it can only be called inside a Column. It then nests its own
     * padded Column with 12dp spacing.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            StudioFormHeader(
                icon = Icons.Default.SwapHoriz,
                title = "Transfer Saldo",
                subtitle = "Pindahkan saldo antar akun milik Anda sendiri dengan aman.",
                iconBgColor = BlueLight,
                iconTintColor = BluePrimary,
            )
            // The date stays free text. Nothing here checks it against the YYYY-MM-DD hint before
            // it reaches recordTransfer.
            OutlinedTextField(
                value = date.value,
                onValueChange = { date.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Tanggal (YYYY-MM-DD)") },
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
            )

            // Source Account Selection
            ExposedDropdownMenuBox(
                expanded = expandedFrom.value,
                onExpandedChange = { expandedFrom.value = !expandedFrom.value },
            ) {
                // The box toggles expandedFrom on click. The menu gets that flag and the
                // fromAccount holder, so the chosen account lands there.
                ExpensesAccountMenu(
                    accounts = accounts,
                    expandedAccount = expandedFrom,
                    selectedAccount = fromAccount,
                )
            }

            // Destination Account Selection
            ExposedDropdownMenuBox(
                expanded = expandedTo.value,
                onExpandedChange = { expandedTo.value = !expandedTo.value },
            ) {
                // Both menus list the same accounts, so one account can be picked on both sides.
                // isSubmittable rejects that case.
                TransfersScreenToAccountField(
                    accounts = accounts,
                    expandedTo = expandedTo,
                    toAccount = toAccount,
                )(this)
            }

            RupiahOutlinedTextField(
                value = amountText.value,
                onValueChange = { amountText.value = it },
                label = "Nominal Transfer",
                modifier = Modifier.fillMaxWidth(),
            )

            // The fee is parsed and sent as it is. Unlike the amount, it is not required to be
            // above zero.
            RupiahOutlinedTextField(
                value = adminFeeText.value,
                onValueChange = { adminFeeText.value = it },
                label = "Biaya Admin",
                modifier = Modifier.fillMaxWidth(),
            )

            OutlinedTextField(
                value = description.value,
                onValueChange = { description.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Deskripsi / Keterangan") },
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
            )

            // Recomputed on each recomposition. For example, source id 4 and destination id 4 give
            // false, which disables the button. It is also false while a save is running. The
            // amount is not part of this check.
            val isSubmittable = !isSaving.value && 
                               fromAccount.value != null && 
                               toAccount.value != null && 
                               fromAccount.value?.id != toAccount.value?.id

            // The click repeats the account checks and also needs the parsed amount to be above
            // zero. An enabled button with an amount that parses to zero therefore does nothing.
            Button(
                onClick = {
                    val src = fromAccount.value
                    val dst = toAccount.value
                    val amt = parseRupiahInput(amountText.value)
                    val fee = parseRupiahInput(adminFeeText.value)
                    if (src != null && dst != null && src.id != dst.id && amt > 0) {
                        // Set before the call so isSubmittable turns false and a second tap cannot
                        // send the same transfer twice.
                        isSaving.value = true
                        // The description is trimmed. The two account ids and both parsed numbers
                        // go along with it.
                        viewModel.recordTransfer(
                            date = date.value,
                            description = description.value.trim(),
                            fromAccountId = src.id,
                            toAccountId = dst.id,
                            amount = amt,
                            adminFee = fee
                        ) {
                            // Runs when the view model calls back. It re-enables the button and
                            // clears amount and description, but keeps the date, both accounts and
                            // the admin fee for the next entry.
                            isSaving.value = false
                            amountText.value = ""
                            description.value = ""
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = EmeraldPrimary),
                enabled = isSubmittable,
            ) {
                Text("SIMPAN TRANSFER")
            }
        }
    }
}
