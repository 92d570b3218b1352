/*
 * Ignores its argument and returns null for any input.
 */
package com.evvenex.app.ui.components

class StudioAccountNullKey : (Any) -> Any? {

    override fun invoke(it: Any): Any? {
        return null
    }
}
