/*
 * Renders the transfer at a given index of items as a card in a lazy list. It resolves the source
 * and destination account ids against the accounts state to get display names. When an id has no
 * matching account, the name falls back to "Akun #" plus the raw id. The names, the transfer, the
 * editingTransfer state and the view model are passed to TransferRowContent inside a white card
 * with a light border and 12dp rounded corners.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evvenex.app.data.model.Account
import com.evvenex.app.data.model.Transfer
import com.evvenex.app.ui.theme.borderLight
import com.evvenex.app.ui.theme.surfaceWhite
import com.evvenex.app.ui.viewmodel.WarungViewModel

/** Konten item daftar transfer. */
class TransfersItemContent(
    private val items: List<Transfer>,
    private val accounts: State<List<Account>>,
    private val editingTransfer: MutableState<Transfer?>,
    private val viewModel: WarungViewModel,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val transfer = items[index]
        // Each lookup scans the account list, so with n accounts one card makes up to 2n
        // comparisons.
        val fromAcc =
            accounts.value.firstOrNull { it.id == transfer.from_account_id }
        val toAcc = accounts.value.firstOrNull { it.id == transfer.to_account_id }
        // For example, a from_account_id of 7 with no account 7 in the list shows "Akun #7", so
        // deleted or unknown accounts still show an id.
        val fromName = fromAcc?.name ?: "Akun #${transfer.from_account_id}"
        val toName = toAcc?.name ?: "Akun #${transfer.to_account_id}"
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = surfaceWhite),
            border = BorderStroke(1.dp, borderLight),
            content = {
                TransferRowContent(
                    fromName = fromName,
                    toName = toName,
                    item = transfer,
                    editingTransfer = editingTransfer,
                    viewModel = viewModel,
                )
            },
        )
    }
}
