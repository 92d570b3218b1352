/*
 * Maps an index to the content type of items[index]; that content type may be null.
 */
package com.evvenex.app.ui.screens

private class StockScreenItemContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? by { index ->
    contentType(items[index])
}
