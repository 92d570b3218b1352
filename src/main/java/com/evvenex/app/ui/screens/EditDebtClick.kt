/*
 * Click handler that, when invoked, stores its captured debt in the shared editingDebt state.
 */
package com.evvenex.app.ui.screens

import androidx.compose.runtime.MutableState

import com.evvenex.app.data.model.Debt

private class EditDebtClick(
    private val item: Debt,
    private val editingDebt: MutableState<Debt?>
) : () -> Unit {
    override fun invoke() { editingDebt.value = item }
}
