/*
 * When invoked as a no-argument callback, asks the view model to delete this income by its id
 * under the "incomes" resource name.
 */
package com.evvenex.app.ui.screens

import com.evvenex.app.data.model.Income
import com.evvenex.app.ui.viewmodel.WarungViewModel

class DeleteIncomeAction(
    private val viewModel: WarungViewModel,
    private val item: Income,
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteResource("incomes", item.id)
    }
}
