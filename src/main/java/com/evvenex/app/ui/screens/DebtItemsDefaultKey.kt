/*
 * Maps every item to null, whatever its type, so no item gets a value of its own.
 */
package com.evvenex.app.ui.screens

object DebtItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
