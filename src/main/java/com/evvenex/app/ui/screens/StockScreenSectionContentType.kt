/*
 * Resolves an index to a nullable content type by applying contentType to items[index].
 */
package com.evvenex.app.ui.screens

private class StockScreenSectionContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? by { index -> contentType(items[index]) }
