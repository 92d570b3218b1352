/*
 * Maps a list index to the key computed for that item.
 */
package com.evvenex.app.ui.screens

class ItemKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any? {
  override operator fun invoke(p1: Int): Any? {
    return key(items[p1])
  }
}
