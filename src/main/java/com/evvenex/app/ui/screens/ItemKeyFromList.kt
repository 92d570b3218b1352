/*
 * Turns an item-to-key function into an index-to-key function through items[p1].
 */
package com.evvenex.app.ui.screens

private class ItemKeyFromList(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = key.invoke(items[p1])
}
