/*
 * Wraps a per-payment key function so that a list index is resolved to items[index] first; an
 * out-of-range index throws.
 */
package com.evvenex.app.ui.screens

import com.evvenex.app.data.model.DebtPayment

class DebtPaymentItemsKey(
    private val key: (item: DebtPayment) -> Any,
    private val items: List<DebtPayment>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
