/*
 * Resolves an index to a key by applying key to items[index]; an out-of-range index throws.
 */
package com.evvenex.app.ui.screens

private class StockScreenSectionKey(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {

    override operator fun invoke(index: Int): Any {
        return key(items[index])
    }
}
