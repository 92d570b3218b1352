/*
 * Turns a per-account key function into an index-based one by looking up each index in items.
 */
package com.evvenex.app.ui.components

import com.evvenex.app.data.model.Account

class StudioAccountKeyLambda(
    private val key: (Account) -> Any,
    private val items: List<Account>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
