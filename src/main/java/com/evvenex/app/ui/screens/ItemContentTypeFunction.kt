/*
 * Returns contentType applied to items[index]; an index outside items throws
 * IndexOutOfBoundsException.
 */
package com.evvenex.app.ui.screens

class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
