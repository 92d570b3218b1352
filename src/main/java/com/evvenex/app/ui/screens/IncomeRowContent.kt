/*
 * Draws one income entry as a row, with the category and the date plus details on the left, and
 * the formatted amount with edit and delete buttons on the right. The invoke operator is a
 * composable extension on ColumnScope, so it can only be called inside a Column. Edit hands the
 * income to an action holding the shared editingIncomeItem state, while delete goes through the
 * view model.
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.data.model.Income
import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.theme.emeraldDark
import com.evvenex.app.ui.theme.textPrimary
import com.evvenex.app.ui.theme.textSecondary
import com.evvenex.app.ui.viewmodel.WarungViewModel

/**
 * editingIncomeItem is owned by the caller and is only passed on to the edit action here.
 */
class IncomeRowContent(
    private val income: Income,
    private val editingIncomeItem: MutableState<Income?>,
    private val viewModel: WarungViewModel
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Row(modifier = Modifier.fillMaxWidth().padding(14.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            Column {
                Text(income.category, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                // Blank details, including whitespace only, fall back to "Pemasukan", so details
                // of "  " show as "<date> • Pemasukan".
                Text("${income.date} • ${income.details.ifBlank { "Pemasukan" }}", color = textSecondary, fontSize = 12.sp)
            }
            // This inner row holds the amount and both buttons together, so SpaceBetween in the
            // outer row pushes them as one group to the right edge.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                Text(formatRupiah(income.amount), color = emeraldDark, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                // remember keyed on income keeps one edit action per income and builds a new one
                // only when the income changes.
                IconButton(onClick = remember(income) { EditIncomeAction(income, editingIncomeItem) }, modifier = Modifier.size(32.dp)) { Icon(Icons.Default.Edit, contentDescription = "Edit", modifier = Modifier.size(18.dp), tint = textPrimary) }
                // The delete action is constructed again on every recomposition.
                IconButton(onClick = DeleteIncomeAction(viewModel, income), modifier = Modifier.size(32.dp)) { Icon(Icons.Default.Delete, contentDescription = "Hapus", modifier = Modifier.size(18.dp), tint = Color(0xFFB71C1C)) }
            }
        }
    }
}
