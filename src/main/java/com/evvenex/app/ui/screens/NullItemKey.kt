/*
 * Supplies a function that maps any item to a null key.
 */
package com.evvenex.app.ui.screens

import kotlin.Function1

object NullItemKey : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
