/*
 * Sets the shared editingSale state to this sale when invoked, as a click callback.
 */
package com.evvenex.app.ui.screens

import androidx.compose.runtime.MutableState

import com.evvenex.app.data.model.Sale

class EditSaleAction(
    private val sale: Sale,
    private val editingSale: MutableState<Sale?>
) : () -> Unit {
    override fun invoke() {
        editingSale.value = sale
    }
}
