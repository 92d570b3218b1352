/*
 * Maps a list index to the key computed for that item.
 */
package com.evvenex.app.ui.screens

class ItemKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any? {
  override operator fun invoke(index: Int): Any? {
    return key(items[index])
  }
}
