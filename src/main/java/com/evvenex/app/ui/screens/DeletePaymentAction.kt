/*
 * A no-argument callback that asks the view model to delete its payment under the "debt-payments"
 * resource key.
 */
package com.evvenex.app.ui.screens

import com.evvenex.app.data.model.DebtPayment
import com.evvenex.app.ui.viewmodel.WarungViewModel

// Function type Function0<Unit>
internal class DeletePaymentAction(
    private val viewModel: WarungViewModel,
    private val payment: DebtPayment,
) : Function0<Unit> {
    override operator fun invoke() {
        this.viewModel.deleteResource("debt-payments", payment.id)
    }
}
