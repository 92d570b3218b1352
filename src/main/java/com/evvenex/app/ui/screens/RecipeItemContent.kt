/*
 * Renders one entry of the saved-recipe lazy list by looking up the item by index, working out the
 * price to show and wrapping RecipeCardContent in a bordered white card. All form states and
 * deletingRecipe pass through unchanged, so the card's actions write to the same shared state the
 * editor reads.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.evvenex.app.data.model.HppRecipe
import com.evvenex.app.ui.theme.borderLight
import com.evvenex.app.ui.theme.surfaceWhite

/** Renders one saved recipe of the list as a card. */
internal class RecipeItemContent(
    private val items: List<Any?>,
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
    private val rows: MutableState<List<HppRowDraft>>,
    private val deletingRecipe: MutableState<HppRecipe?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The cast assumes every element of items is an HppRecipe; any other element throws
        // ClassCastException, and index must lie within the list.
        val r = items[index] as HppRecipe
        // A positive selling_price takes precedence over recommended_price: selling_price 0 with
        // recommended_price 15000 gives 15000, while selling_price 12000 gives 12000.
        val effPrice = if (r.selling_price > 0) r.selling_price else r.recommended_price
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = surfaceWhite),
            border = BorderStroke(1.dp, borderLight)
        ) {
            // Argument order must follow RecipeCardContent's parameters, because with many
            // MutableState<String> values of the same type a swap would still compile.
            RecipeCardContent(
                r, editingId, name, batchQtyText, unitLabel, wastePctText, onlineCommText,
                onlineFixedText, targetPctText, isManualPrice, sellingPriceText, nextUid, rows,
                deletingRecipe, effPrice
            )(this)
        }
    }
}
