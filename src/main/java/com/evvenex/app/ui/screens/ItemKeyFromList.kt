/*
 * Turns an item-to-key function into an index-to-key function through items[index].
 */
package com.evvenex.app.ui.screens

private class ItemKeyFromList(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
