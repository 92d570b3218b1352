/*
 * Maps a list index to the content type computed for the item there.
 */
package com.evvenex.app.ui.screens

class ItemContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
  override operator fun invoke(index: Int): Any? {
    return contentType(items[index])
  }
}
