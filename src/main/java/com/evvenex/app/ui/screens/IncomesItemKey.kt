package com.evvenex.app.ui.screens

// Maps a list index to the key of the item at that index.
fun <T> IncomesItemKey(key: (T) -> Any, items: List<T>): (Int) -> Any = { idx: Int ->
    key(items[idx])
}
