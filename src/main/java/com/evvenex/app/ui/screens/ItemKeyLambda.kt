/*
 * Adapts a per-item key function to index-based lookup by indexing into the given list.
 */
package com.evvenex.app.ui.screens

/** Maps a list index to the key of the item at that position. */
internal class ItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
