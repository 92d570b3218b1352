/*
 * Turns a per-transfer content-type selector into an index lookup: it takes items[index], then
 * applies contentType to it.
 */
package com.evvenex.app.ui.screens

import com.evvenex.app.data.model.Transfer

class TransfersItemsTypeLookup(
    private val contentType: (Transfer) -> Any?,
    private val items: List<Transfer>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
