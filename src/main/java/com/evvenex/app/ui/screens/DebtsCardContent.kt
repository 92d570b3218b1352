/*
 * Draws the body of one debt card inside the caller's column: a header row with the lender, the
 * remaining balance and edit and delete buttons, then a one-line summary of the loan. Editing is
 * handed back by writing the debt into the shared editingDebt state. Deletion goes straight to the
 * view model. The Debt itself is only read.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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

import com.evvenex.app.data.model.Debt
import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.theme.dangerRed
import com.evvenex.app.ui.theme.emeraldDark
import com.evvenex.app.ui.theme.textSecondary
import com.evvenex.app.ui.viewmodel.WarungViewModel

// Card body for one debt: lender, remaining balance with edit/delete actions, and a summary line.
@Composable
internal fun ColumnScope.DebtsCardContent(
    item: Debt,
    editingDebt: MutableState<Debt?>,
    viewModel: WarungViewModel,
) {
    Column(modifier = Modifier.padding(14.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = item.lender, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A remaining balance of zero or less counts as settled, so 0.0 or -500.0 shows
                // "LUNAS" while 25000.0 shows "Sisa: " plus the formatRupiah text.
                val sisaText = if (item.remaining <= 0.0) "LUNAS" else "Sisa: ${formatRupiah(item.remaining)}"
                // The colour uses the same test, so it always matches the text chosen above.
                Text(
                    text = sisaText,
                    color = if (item.remaining <= 0.0) emeraldDark else dangerRed,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(modifier = Modifier.width(4.dp))
                // The click handler is remembered per item, so it is rebuilt only when the Debt
                // changes. It publishes this debt through editingDebt for the caller to act on.
                IconButton(
                    onClick = remember(item) { { editingDebt.value = item } },
                    modifier = Modifier.size(32.dp),
                ) {
                    Icon(Icons.Default.Edit, contentDescription = null)
                }
                // Deletes through the view model using the "debts" resource key and this debt's
                // id.
                IconButton(
                    onClick = { viewModel.deleteResource("debts", item.id) },
                    modifier = Modifier.size(32.dp),
                ) {
                    Icon(Icons.Default.Delete, contentDescription = null)
                }
            }
        }
        Spacer(modifier = Modifier.height(4.dp))
        // The due-date segment is added only when due_date is neither null nor blank, so a missing
        // due date adds nothing to the line.
        val dueText = if (!item.due_date.isNullOrBlank()) " • JT: ${item.due_date}" else ""
        // The note follows the same rule, and every segment is joined with " • ".
        Text(text = "Pinjaman: ${formatRupiah(item.amount)} • Tanggal: ${item.date}$dueText${if (!item.note.isNullOrBlank()) " • " + item.note else ""}", color = textSecondary, fontSize = 12.sp)
    }
}
