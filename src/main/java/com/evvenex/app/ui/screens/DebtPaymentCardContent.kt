/*
 * Draws the body of one debt payment card: a header row with the debt's name, the amount paid and
 * edit and delete buttons, then a line with the date and the note. Editing writes the payment into
 * the shared editingPayment state (EditPaymentAction); deletion goes straight to the view model
 * (DeletePaymentAction).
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.data.model.DebtPayment
import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.theme.emeraldDark
import com.evvenex.app.ui.theme.textSecondary
import com.evvenex.app.ui.viewmodel.WarungViewModel

@Composable
internal fun ColumnScope.DebtPaymentCardContent(
    debtName: String,
    payment: DebtPayment,
    editingPayment: MutableState<DebtPayment?>,
    viewModel: WarungViewModel,
) {
    Column(modifier = Modifier.padding(14.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = debtName, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = "Bayar: ${formatRupiah(payment.amount)}", color = emeraldDark, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.width(4.dp))
                IconButton(onClick = EditPaymentAction(payment, editingPayment), modifier = Modifier.size(32.dp)) {
                    Icon(Icons.Default.Edit, contentDescription = null)
                }
                IconButton(onClick = DeletePaymentAction(viewModel, payment), modifier = Modifier.size(32.dp)) {
                    Icon(Icons.Default.Delete, contentDescription = null)
                }
            }
        }
        Spacer(modifier = Modifier.height(4.dp))
        // The note is added only when it is neither null nor blank.
        Text(text = "Tanggal: ${payment.date}${if (!payment.note.isNullOrBlank()) " • " + payment.note else ""}", color = textSecondary, fontSize = 12.sp)
    }
}
