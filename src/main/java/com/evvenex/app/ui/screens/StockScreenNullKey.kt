/*
 * A single shared function that ignores its argument and always returns null.
 */
package com.evvenex.app.ui.screens

private object StockScreenNullKey : (Any?) -> Any? by { null }
