/*
 * Wraps a parsed results list with a success flag; when either is absent, it defaults to an empty
 * list and true.
 */
package com.evvenex.app.data.model

import com.google.gson.annotations.SerializedName

data class D1Response<T>(
    @SerializedName("results") val results: List<T> = emptyList(),
    @SerializedName("success") val success: Boolean = true
)
