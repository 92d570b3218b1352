/*
 * Deletes this sale when invoked by asking the view model to remove its id under "sales".
 */
package com.evvenex.app.ui.screens

import com.evvenex.app.data.model.Sale
import com.evvenex.app.ui.viewmodel.WarungViewModel

class DeleteSaleAction(
    private val viewModel: WarungViewModel,
    private val sale: Sale
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteResource("sales", sale.id)
    }
}
