/*
 * A single shared function that ignores its argument and always returns null.
 */
package com.evvenex.app.ui.screens

@Suppress("NOTHING_TO_INLINE")
private object StockScreenNullKey : Function1<Any?, Any?> by { null }
