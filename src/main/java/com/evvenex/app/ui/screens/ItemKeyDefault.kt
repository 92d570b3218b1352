/*
 * Key function that ignores its argument and always returns null.
 */
package com.evvenex.app.ui.screens

private object ItemKeyDefault : (Any?) -> Any? {
    override operator fun invoke(item: Any?) = null
}
