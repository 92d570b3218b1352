/*
 * Turns an item-to-content-type function into an index lookup; out-of-range indices throw.
 */
package com.evvenex.app.ui.screens

private class ItemContentTypeFromList(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
