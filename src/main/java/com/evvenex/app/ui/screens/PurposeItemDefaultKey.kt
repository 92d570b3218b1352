/*
 * A key function that ignores its item and always returns null.
 */
package com.evvenex.app.ui.screens

object PurposeItemDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
