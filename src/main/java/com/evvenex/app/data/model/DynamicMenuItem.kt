/*
 * Menu entry value where every field has a default, so it can be built without arguments.
 */
package com.evvenex.app.data.model

data class DynamicMenuItem(
    val id: String = "",
    val group: String = "transactions",
    val title: String = "",
    val subtitle: String = "",
    val url: String = "",
    val badge: String = "",
    val business_only: Boolean = false
)
