/*
 * Maps a lazy-list index to the content type computed for its element.
 */
package com.evvenex.app.ui.screens

internal class PurchasesItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
