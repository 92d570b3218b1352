/*
 * Content-type lookup that ignores its argument and always returns null.
 */
package com.evvenex.app.ui.screens

object NullContentType : (Any?) -> Void? {
  override operator fun invoke(p1: Any?): Void? {
    return null
  }
}
