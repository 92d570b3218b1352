/*
 * Frames a transfer form in a white card with rounded corners and a thin light border. The form's
 * state lives in MutableState holders owned by the caller and passed straight through to
 * TransfersFormContent, which renders the fields and updates them. This composable therefore keeps
 * no state of its own.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp

import com.evvenex.app.data.model.Account
import com.evvenex.app.ui.theme.borderLight
import com.evvenex.app.ui.theme.surfaceWhite
import com.evvenex.app.ui.viewmodel.WarungViewModel

@Composable
internal fun TransfersFormCard(
    date: MutableState<String>, expandedFrom: MutableState<Boolean>,
    fromAccount: MutableState<Account?>,
    accounts: State<List<Account>>, expandedTo: MutableState<Boolean>,
    toAccount: MutableState<Account?>,
    amountText: MutableState<String>, adminFeeText: MutableState<String>,
    description: MutableState<String>, isSaving: MutableState<Boolean>, viewModel: WarungViewModel
) {
    Card(
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = surfaceWhite),
        border = BorderStroke(1.dp, borderLight)
    ) {
        // Arguments are positional, so their order must match TransfersFormContent's parameter
        // list exactly; swapping same-typed holders such as expandedFrom and expandedTo would
        // still compile.
        TransfersFormContent(
            date,
            expandedFrom,
            fromAccount,
            accounts,
            expandedTo,
            toAccount,
            amountText,
            adminFeeText,
            description,
            isSaving,
            viewModel
        ).run { Content() }
    }
}
