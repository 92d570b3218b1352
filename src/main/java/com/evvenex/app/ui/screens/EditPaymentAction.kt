/*
 * Wraps one payment and the shared editing state as a no-argument callback that marks that payment
 * as being edited.
 */
package com.evvenex.app.ui.screens

import androidx.compose.runtime.MutableState
import com.evvenex.app.data.model.DebtPayment

internal class EditPaymentAction(
    private val payment: DebtPayment,
    private val editingPayment: MutableState<DebtPayment?>,
) : () -> Unit {
    override operator fun invoke() {
        editingPayment.value = payment
    }
}
