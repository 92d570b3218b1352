/*
 * Shows the debt payment form inside a rounded, bordered white card as an item of a lazy list.
 * Every piece of form state is a State or MutableState holder owned by the caller and handed
 * unchanged to DebtsScreenCardContent, so values the form writes stay visible to the caller.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp

import com.evvenex.app.data.model.Account
import com.evvenex.app.data.model.Debt
import com.evvenex.app.ui.theme.BorderLight
import com.evvenex.app.ui.theme.SurfaceWhite
import com.evvenex.app.ui.viewmodel.WarungViewModel

// Card that holds the debt payment form
@Composable
private fun LazyItemScope.DebtCardItem(
    expandedPayDebt: MutableState<Boolean>,
    selectedDebtToPay: MutableState<Debt?>,
    activeDebts: List<Debt>,
    payAmountText: MutableState<String>,
    payDate: MutableState<String>,
    expandedPayAccount: MutableState<Boolean>,
    selectedAccountForPay: MutableState<Account?>,
    accounts: State<List<Account>>,
    isSaving: MutableState<Boolean>,
    viewModel: WarungViewModel
) {
    // The same 16.dp rounded shape sets the card's outline for both its background and its border.
    val debtShape = RoundedCornerShape(16.dp)
    // Only the container colour is overridden, and the other card colours keep their CardDefaults
    // values.
    val cardColors = CardDefaults.cardColors(containerColor = SurfaceWhite)
    // The card holds no state of its own. It forwards all ten arguments to DebtsScreenCardContent in
    // the order they were received.
    Card(
        shape = debtShape,
        colors = cardColors,
        border = BorderStroke(1.dp, BorderLight),
        content = {
            DebtsScreenCardContent(expandedPayDebt, selectedDebtToPay, activeDebts, payAmountText, payDate, expandedPayAccount, selectedAccountForPay, accounts, isSaving, viewModel)
        }
    )
}
