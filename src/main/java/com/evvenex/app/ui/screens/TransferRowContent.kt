/*
 * Shows one transfer inside a card's column: the route and a date/description line on the left,
 * and the formatted amount with edit and delete buttons on the right. Editing works through the
 * caller's shared editingTransfer state, which this row sets to its own item so that the screen
 * owning that state can react. Deleting goes straight to the view model.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.data.model.Transfer
import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.theme.TextPrimary
import com.evvenex.app.ui.theme.TextSecondary
import com.evvenex.app.ui.viewmodel.WarungViewModel

// Card content for a single transfer: route and details on the left, amount and actions on the right.
@Composable
internal fun ColumnScope.TransferRowContent(
    fromName: String,
    toName: String,
    item: Transfer,
    editingTransfer: MutableState<Transfer?>,
    viewModel: WarungViewModel
) {
    // SpaceBetween pushes the text column and the amount/action group to opposite edges of the
    // full-width row.
    Row(
        modifier = Modifier.fillMaxWidth().padding(14.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Column {
            Text(
                text = "$fromName \u2794 $toName",
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // A blank or whitespace-only description is shown as "Transfer saldo", so the date is
            // never followed by an empty label.
            Text(
                text = "${item.date} \u2022 ${item.description.ifBlank { "Transfer saldo" }}",
                color = TextSecondary,
                fontSize = 12.sp
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = formatRupiah(item.amount),
                color = TextPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // The click lambda is remembered with item as its key, so it is rebuilt only when a
            // different transfer is shown in this row.
            IconButton(
                onClick = remember(item) { { editingTransfer.value = item } },
                modifier = Modifier.size(32.dp)
            ) {
                Icon(Icons.Default.Edit, contentDescription = null)
            }
            // The delete action is not remembered, so a new one is created on every
            // recomposition.
            IconButton(
                onClick = DeleteTransferAction(viewModel, item),
                modifier = Modifier.size(32.dp)
            ) {
                Icon(Icons.Default.Delete, contentDescription = null)
            }
        }
    }
}
