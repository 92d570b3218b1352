/*
 * Resolves an index to a nullable content type by applying contentType to items[index].
 */
package com.evvenex.app.ui.screens

@Suppress("NOTHING_TO_INLINE")
private class StockScreenSectionContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> by { index -> contentType(items[index]) }
