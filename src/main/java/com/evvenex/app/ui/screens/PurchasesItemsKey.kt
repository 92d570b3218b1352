/*
 * Maps a lazy-list index to the key computed for its element.
 */
package com.evvenex.app.ui.screens

internal class PurchasesItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
