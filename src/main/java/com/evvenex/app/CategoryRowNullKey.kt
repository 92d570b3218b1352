/*
 * Key function that ignores its item and always returns null.
 */
package com.evvenex.app

private object CategoryRowNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
