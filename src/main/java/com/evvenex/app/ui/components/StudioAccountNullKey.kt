/*
 * Ignores its argument and returns null for any input.
 */
package com.evvenex.app.ui.components

class StudioAccountNullKey : (Any) -> Any? {

    override fun invoke(item: Any): Any? {
        return null
    }
}
