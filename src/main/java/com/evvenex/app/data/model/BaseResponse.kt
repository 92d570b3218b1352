package com.evvenex.app.data.model

/** Respons generik: status sukses, id opsional, dan pesan galat opsional. */
data class BaseResponse(
    val success: Boolean = false,
    val id: Int? = null,
    val error: String? = null
)
