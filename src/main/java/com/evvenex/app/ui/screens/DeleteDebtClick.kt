/*
 * Click handler that asks the view model to delete its debt, passing the resource name "debts" and
 * the debt's id.
 */
package com.evvenex.app.ui.screens

import com.evvenex.app.data.model.Debt
import com.evvenex.app.ui.viewmodel.WarungViewModel

private class DeleteDebtClick(
    private val viewModel: WarungViewModel,
    private val item: Debt
) : () -> Unit {
    override fun invoke() { viewModel.deleteResource("debts", item.id) }
}
