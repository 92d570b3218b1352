/*
 * Returns a callback that, when run, puts the given expense into the shared editing state.
 */
package com.evvenex.app.ui.screens

import androidx.compose.runtime.MutableState

import com.evvenex.app.data.model.Expense

internal fun ExpensesEditAction(item: Expense, editingExpenseItem: MutableState<Expense?>) = {
    editingExpenseItem.value = item
}
