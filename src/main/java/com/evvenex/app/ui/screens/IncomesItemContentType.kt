package com.evvenex.app.ui.screens

// Maps a list index to the content type of the item at that index.
fun <T> IncomesItemContentType(contentType: (T) -> Any?, items: List<T>): (Int) -> Any? = { idx: Int ->
    contentType(items[idx])
}
