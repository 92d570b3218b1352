/*
 * Returns a callback that deletes this expense by id through the view model's resource deletion.
 */
package com.evvenex.app.ui.screens

import com.evvenex.app.data.model.Expense
import com.evvenex.app.ui.viewmodel.WarungViewModel

internal fun ExpensesDeleteAction(viewModel: WarungViewModel, item: Expense) = {
    viewModel.deleteResource("expenses", item.id)
}
