/*
 * Creates or updates an HPP recipe, depending on editingId, then reloads recipes and calls
 * onSuccess; a failure only sets an error message.
 */
package com.evvenex.app.ui.viewmodel

import com.evvenex.app.data.model.HppRecipeRequest

internal suspend fun WarungViewModel.saveHppRecipe(
    editingId: Int?,
    req: HppRecipeRequest,
    onSuccess: () -> Unit
) {
    // A null editingId creates a new recipe, and any non-null id updates that recipe; the success
    // message follows the same choice.
    val result = if (editingId != null) repository.updateHppRecipe(editingId, req) else repository.createHppRecipe(req)
    result.onSuccess {
        _actionMessage.value = if (editingId != null) "Perhitungan HPP diperbarui" else "Perhitungan HPP disimpan"
        loadHppRecipes()
        onSuccess()
    }.onFailure { _actionMessage.value = "Gagal: ${it.message}" }
}
