/*
 * Turns a per-transfer key selector into an index lookup: it takes items[index], then applies key
 * to it.
 */
package com.evvenex.app.ui.screens

import com.evvenex.app.data.model.Transfer

class TransfersItemsKeyLookup(
    private val key: (Transfer) -> Any?,
    private val items: List<Transfer>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
