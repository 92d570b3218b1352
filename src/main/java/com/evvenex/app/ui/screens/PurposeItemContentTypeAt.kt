/*
 * Turns a per-item content-type function into a lookup by index over items.
 */
package com.evvenex.app.ui.screens

class PurposeItemContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
