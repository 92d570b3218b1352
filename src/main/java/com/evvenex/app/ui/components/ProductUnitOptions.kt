/*
 * The units a product can be given, offered as chips in the product form.
 */
package com.evvenex.app.ui.components

val PRODUCT_UNIT_OPTIONS = listOf("pcs", "kg", "gram", "liter", "ml", "pack", "bungkus", "botol", "dus", "lusin")
