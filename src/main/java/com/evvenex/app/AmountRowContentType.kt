/*
 * Adapts a per-item content type function so a lazy list can look it up by index.
 */
package com.evvenex.app

private class AmountRowContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
