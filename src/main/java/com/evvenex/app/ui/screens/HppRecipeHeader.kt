/*
 * Draws the heading of the saved-recipe list as a lazy-list item, showing how many recipes the
 * observed state holds.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.data.model.HppRecipe
import com.evvenex.app.ui.theme.textPrimary

internal class HppRecipeHeader(
    private val recipes: State<List<HppRecipe>>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Reading recipes.value here subscribes this item to the state, so the count in
        // parentheses updates whenever the list is replaced; an empty list shows 0.
        Text(
            text = "Daftar HPP Tersimpan (${recipes.value.size})",
            color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold,
            modifier = Modifier.padding(top = 4.dp)
        )
    }
}
