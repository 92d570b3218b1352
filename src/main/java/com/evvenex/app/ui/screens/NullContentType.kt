/*
 * Maps any item to null, giving every item one shared content type.
 */
package com.evvenex.app.ui.screens

object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
