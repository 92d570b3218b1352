/*
 * Wraps the income entry form as an item for a lazy list. The class holds the form's state holders
 * and the view model. Its Item extension draws a rounded, bordered card and fills it with
 * IncomesScreenCardContent, passing in those same objects, so edits made inside the form are
 * written back into state the caller owns.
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
import com.evvenex.app.ui.theme.BorderLight
import com.evvenex.app.ui.theme.SurfaceWhite
import com.evvenex.app.ui.viewmodel.WarungViewModel

/**
 * Every state holder is received rather than created here, so its lifetime is set by whoever
 * builds this object.
 */
class IncomesFormItem(
    private val dateState: MutableState<String>,
    private val categoryState: MutableState<String>,
    private val amountTextState: MutableState<String>,
    private val expandedAccountState: MutableState<Boolean>,
    private val selectedAccountState: MutableState<Account?>,
    private val accountsState: State<List<Account>>,
    private val detailsState: MutableState<String>,
    private val isSavingState: MutableState<Boolean>,
    private val viewModel: WarungViewModel,
) {
    /**
     * Because it is declared on LazyItemScope, it can only be called from inside a lazy list item
     * block.
     */
    @Composable
    fun LazyItemScope.Item() {
        Card(
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = SurfaceWhite),
            border = BorderStroke(1.dp, BorderLight)
        ) {
            IncomesScreenCardContent(
                date = dateState,
                category = categoryState,
                amountText = amountTextState,
                expandedAccount = expandedAccountState,
                selectedAccount = selectedAccountState,
                accounts = accountsState,
                details = detailsState,
                isSaving = isSavingState,
                viewModel = viewModel,
            )
        }
    }
}
