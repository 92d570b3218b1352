/*
 * Click handler that copies a saved recipe into the editor's form state for editing, holding the
 * same MutableState holders as the form and forwarding them, with the recipe, to loadForEdit.
 */
package com.evvenex.app.ui.screens

import androidx.compose.runtime.MutableState

import com.evvenex.app.data.model.HppRecipe

internal class EditRecipeAction(
    private val recipe: HppRecipe,
    private val editingId: MutableState<Int?>,
    private val name: MutableState<String>,
    private val batchQtyText: MutableState<String>,
    private val unitLabel: MutableState<String>,
    private val wastePctText: MutableState<String>,
    private val onlineCommText: MutableState<String>,
    private val onlineFixedText: MutableState<String>,
    private val targetPctText: MutableState<String>,
    private val isManualPrice: MutableState<Boolean>,
    private val sellingPriceText: MutableState<String>,
    private val nextUid: MutableState<Long>,
    private val rows: MutableState<List<HppRowDraft>>
) : () -> Unit {
    override fun invoke() {
        // Argument order must match loadForEdit's parameters, with the form states first and the
        // recipe last; several share the type MutableState<String>, so swapping two would still
        // compile but fill the wrong fields.
        loadForEdit(
            editingId, name, batchQtyText, unitLabel, wastePctText, onlineCommText, onlineFixedText,
            targetPctText, isManualPrice, sellingPriceText, nextUid, rows, recipe
        )
    }
}
