/*
 * Renders one lazy-list item holding the expense entry form. A rounded white card with a light
 * border wraps ExpensesCardContent, which receives every state holder and the view model
 * unchanged. The caller owns all the state, so the form's values live outside this item and are
 * read back by whoever created them.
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
import com.evvenex.app.data.model.ProfileData
import com.evvenex.app.ui.theme.BorderLight
import com.evvenex.app.ui.theme.SurfaceWhite
import com.evvenex.app.ui.viewmodel.WarungViewModel

/**
 * As a LazyItemScope extension, it can only be called inside a lazy list's item block.
 */
@Composable
internal fun LazyItemScope.ExpensesItemContent(
        date: MutableState<String>,
        profile: State<ProfileData?>,
        expandedCategory: MutableState<Boolean>,
        category: MutableState<String>,
        amountText: MutableState<String>,
        expandedAccount: MutableState<Boolean>,
        selectedAccount: MutableState<Account?>,
        accounts: State<List<Account>>,
        details: MutableState<String>,
        isSaving: MutableState<Boolean>,
        viewModel: WarungViewModel,
) {
    Card(
            shape = RoundedCornerShape(22.dp),
            colors = CardDefaults.cardColors(containerColor = SurfaceWhite),
            border = BorderStroke(1.dp, BorderLight),
    ) {
        ExpensesCardContent(
                date = date,
                profile = profile,
                expandedCategory = expandedCategory,
                category = category,
                amountText = amountText,
                expandedAccount = expandedAccount,
                selectedAccount = selectedAccount,
                accounts = accounts,
                details = details,
                isSaving = isSaving,
                viewModel = viewModel,
        )
    }
}
