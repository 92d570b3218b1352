/*
 * Maps an index to its account in items and returns that account's content type, which may be
 * null.
 */
package com.evvenex.app.ui.components

import com.evvenex.app.data.model.Account

class StudioAccountContentTypeLambda(
    private val contentType: (Account) -> Any?,
    private val items: List<Account>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
