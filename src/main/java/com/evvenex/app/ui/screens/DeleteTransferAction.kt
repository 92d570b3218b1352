/*
 * A no-argument callback that asks the view model to delete its transfer, identified by item.id
 * under the "transfers" resource name.
 */
package com.evvenex.app.ui.screens

import com.evvenex.app.data.model.Transfer
import com.evvenex.app.ui.viewmodel.WarungViewModel

internal class DeleteTransferAction(
    private val viewModel: WarungViewModel,
    private val item: Transfer
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteResource("transfers", item.id)
    }
}
