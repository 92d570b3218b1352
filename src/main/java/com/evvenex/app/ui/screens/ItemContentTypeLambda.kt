/*
 * Adapts a per-item content-type function to index-based lookup; an index outside the list throws
 * IndexOutOfBoundsException.
 */
package com.evvenex.app.ui.screens

/** Maps a list index to the content type of the item at that position. */
internal class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
