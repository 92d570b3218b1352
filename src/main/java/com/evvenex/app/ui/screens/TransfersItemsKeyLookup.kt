/*
 * Turns a per-transfer key selector into an index lookup: it takes items[index], then applies key
 * to it.
 */
package com.evvenex.app.ui.screens

import com.evvenex.app.data.model.Transfer
import kotlin.jvm.functions.Function1

class TransfersItemsKeyLookup(
    private val key: (Transfer) -> Any?,
    private val items: List<Transfer>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
