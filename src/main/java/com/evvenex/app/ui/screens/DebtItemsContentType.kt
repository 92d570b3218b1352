/*
 * Adapts a per-debt content-type function to take a list index, passing items[index] to
 * contentType.
 */
package com.evvenex.app.ui.screens

import com.evvenex.app.data.model.Debt

class DebtItemsContentType(
    private val contentType: (item: Debt?) -> Any?,
    private val items: List<Debt>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
