/*
 * A no-argument callback that asks the view model to delete its payment under the "debt-payments"
 * resource key.
 */
package com.evvenex.app.ui.screens

import com.evvenex.app.data.model.DebtPayment
import com.evvenex.app.ui.viewmodel.WarungViewModel

internal class DeletePaymentAction(
    private val viewModel: WarungViewModel,
    private val payment: DebtPayment,
) : () -> Unit {
    override operator fun invoke() {
        viewModel.deleteResource("debt-payments", payment.id)
    }
}
