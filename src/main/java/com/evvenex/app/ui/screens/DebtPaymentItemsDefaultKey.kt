/*
 * Returns null for every input, so no item is given a key or type of its own.
 */
package com.evvenex.app.ui.screens

object DebtPaymentItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
