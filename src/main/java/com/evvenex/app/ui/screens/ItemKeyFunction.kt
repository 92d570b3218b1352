/*
 * Returns key applied to items[index]; out-of-range indices throw.
 */
package com.evvenex.app.ui.screens

class ItemKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
