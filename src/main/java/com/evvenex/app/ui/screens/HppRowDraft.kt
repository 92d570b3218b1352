package com.evvenex.app.ui.screens

/** Baris draf HPP. */
internal data class HppRowDraft(
    val uid: Long,
    val category: String = "Bahan Baku",
    val name: String = "",
    val costText: String = "",
    val daysText: String = "1",
)
