/*
 * Draws one debt payment as a bordered white card in a lazy list, chosen by index. Before drawing,
 * it finds a display name for the payment by matching payment.debt_id against the current debts
 * state. That name, the payment, the shared editingPayment state and the view model are then
 * passed to DebtPaymentCardContent.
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
import com.evvenex.app.data.model.Debt
import com.evvenex.app.data.model.DebtPayment
import com.evvenex.app.ui.theme.borderLight
import com.evvenex.app.ui.theme.surfaceWhite
import com.evvenex.app.ui.viewmodel.WarungViewModel

class DebtPaymentItem(
    private val items: List<DebtPayment>,
    private val debts: State<List<Debt>>,
    private val editingPayment: MutableState<DebtPayment?>,
    private val viewModel: WarungViewModel
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val payment = items[index]
        // Scans the debts for the first one whose id equals debt_id and uses its lender. If none
        // matches, for example debt_id 7 with no debt 7 in the list, the label becomes "Utang #7".
        // The scan reruns for every item on each recomposition.
        val debtName = debts.value.find { it.id == payment.debt_id }?.lender ?: "Utang #${payment.debt_id}"
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = surfaceWhite),
            border = BorderStroke(1.dp, borderLight)
        ) {
            // Only the resolved name is passed on, not the matching debt, so the content never
            // sees the debt itself.
            DebtPaymentCardContent(debtName, payment, editingPayment, viewModel)
        }
    }
}
