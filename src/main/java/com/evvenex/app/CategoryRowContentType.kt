/*
 * Each call reads the items list directly, so an index outside its bounds throws.
 */
package com.evvenex.app

/** Maps a lazy list index to the content type of the item at that position. */
private class CategoryRowContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
