/*
 * Turns an item-to-key function into an index-to-key function by reading items[index] first.
 */
package com.evvenex.app.ui.screens

private class StockScreenItemKey(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any by { index ->
    key(items[index])
}
