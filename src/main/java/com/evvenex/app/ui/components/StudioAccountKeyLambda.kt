/*
 * Turns a per-account key function into an index-based one by looking up each index in items.
 */
package com.evvenex.app.ui.components

class StudioAccountKeyLambda(
    private val key: (com.evvenex.app.data.model.Account) -> Any,
    private val items: List<com.evvenex.app.data.model.Account>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
