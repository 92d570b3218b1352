/*
 * Describes a user; every field has a default, so User() needs no arguments.
 */
package com.evvenex.app.data.model

data class User(
    val id: Int = 0,
    val username: String = "",
    val email: String? = null,
    val setup_completed: Int = 0
)
