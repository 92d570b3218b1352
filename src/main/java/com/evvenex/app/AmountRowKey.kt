/*
 * Adapts a per-item key function so a lazy list can look up keys by index.
 */
package com.evvenex.app

/** Maps a lazy list index to the key of the item at that position. */
private class AmountRowKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
