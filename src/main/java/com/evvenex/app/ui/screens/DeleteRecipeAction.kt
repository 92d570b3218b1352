/*
 * Click handler that marks a recipe as pending deletion by storing it in shared state.
 */
package com.evvenex.app.ui.screens

import androidx.compose.runtime.MutableState

import com.evvenex.app.data.model.HppRecipe

internal class DeleteRecipeAction(
    private val recipe: HppRecipe,
    private val deletingRecipe: MutableState<HppRecipe?>
) : () -> Unit {
    override fun invoke() {
        deletingRecipe.value = recipe
    }
}
