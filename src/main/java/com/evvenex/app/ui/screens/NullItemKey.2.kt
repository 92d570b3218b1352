/*
 * Key function that returns null for every item, whatever is passed in.
 */
package com.evvenex.app.ui.screens

internal object NullItemKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
