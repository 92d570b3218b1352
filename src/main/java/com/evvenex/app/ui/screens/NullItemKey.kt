/*
 * Supplies a function that maps any item to a null key.
 */
package com.evvenex.app.ui.screens

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
