/*
 * Resolves a list index to its payment and returns contentType for that payment. The payment
 * argument may be null, so contentType must accept a nullable input.
 */
package com.evvenex.app.ui.screens

import com.evvenex.app.data.model.DebtPayment

class DebtPaymentItemsContentType(
    private val contentType: (item: DebtPayment?) -> Any?,
    private val items: List<DebtPayment>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
