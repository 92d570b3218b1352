package com.evvenex.app.data.model

/**
 * Respons generik: status sukses, id opsional, dan pesan galat opsional. A purchase reply also
 * carries total_cost and hpp (the product's new average cost), read by the quick-entry kulakan.
 */
data class BaseResponse(
    val success: Boolean = false,
    val id: Int? = null,
    val error: String? = null,
    val total_cost: Double = 0.0,
    val hpp: Double = 0.0,
)
