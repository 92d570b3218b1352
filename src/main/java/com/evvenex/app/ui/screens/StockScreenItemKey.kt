/*
 * Turns an item-to-key function into an index-to-key function by reading items[index] first.
 */
package com.evvenex.app.ui.screens

@Suppress("NOTHING_TO_INLINE")
private class StockScreenItemKey(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>,
) : Function1<Int, Any> by { index ->
    key(items[index])
}
