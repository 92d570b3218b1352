/*
 * Turns a per-debt key function into a per-index one by looking up items[index]; an index outside
 * the list throws.
 */
package com.evvenex.app.ui.screens

import com.evvenex.app.data.model.Debt

class DebtItemsKey(
    private val key: (item: Debt) -> Any,
    private val items: List<Debt>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
