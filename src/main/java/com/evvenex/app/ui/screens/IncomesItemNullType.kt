package com.evvenex.app.ui.screens

// Default content type: every item reports null.
fun IncomesItemNullType(): (Any?) -> Any? = { null }
