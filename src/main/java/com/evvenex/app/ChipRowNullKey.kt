/*
 * Key function that returns null for any item passed to it.
 */
package com.evvenex.app

private object ChipRowNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
