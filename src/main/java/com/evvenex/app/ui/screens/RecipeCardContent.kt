/*
 * Draws one saved recipe card: a header with a pill badge, the recipe name and edit and delete
 * buttons, then a bordered details bar, a tinted summary strip and a read-only list of item costs.
 * The class holds the recipe and a set of MutableState holders owned by the caller. It does not
 * read those holders while drawing. It hands them to EditRecipeAction and DeleteRecipeAction,
 * which run when a button is tapped. effPrice reaches only the details bar, through
 * RecipeDetails.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.data.model.HppRecipe
import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.theme.borderLight
import com.evvenex.app.ui.theme.dangerRed
import com.evvenex.app.ui.theme.emeraldLight
import com.evvenex.app.ui.theme.surfaceWarm
import com.evvenex.app.ui.theme.textMuted
import com.evvenex.app.ui.theme.textPrimary
import com.evvenex.app.ui.theme.textSecondary

/** Content of a saved recipe card; the card's own column scope is not used. */
internal class RecipeCardContent(
    val recipe: HppRecipe,
    val editingIdState: MutableState<Int?>,
    val nameState: MutableState<String>,
    val batchQtyTextState: MutableState<String>,
    val unitLabelState: MutableState<String>,
    val wastePctTextState: MutableState<String>,
    val onlineCommTextState: MutableState<String>,
    val onlineFixedTextState: MutableState<String>,
    val targetPctTextState: MutableState<String>,
    val isManualPriceState: MutableState<Boolean>,
    val sellingPriceTextState: MutableState<String>,
    val nextUidState: MutableState<Long>,
    val rowsState: MutableState<List<HppRowDraft>>,
    val deletingRecipeState: MutableState<HppRecipe?>,
    val effPrice: Double
) {

    /**
     * Declaring invoke as an operator lets an instance be called like a composable function with a
     * ColumnScope. The layout is built in a new Column with 16 dp padding and 10 dp between the
     * header, the details bar, the summary and the item list.
     */
    @Composable
    operator fun invoke(colScope: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Header
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // weight(1f) gives the name column all the width the icon row leaves over, so a
                // long recipe name wraps instead of pushing the buttons off the card.
                Column(modifier = Modifier.weight(1f)) {
                    // RecipeBatchText builds the badge content from the recipe, and Surface calls
                    // it inside the fully rounded emerald pill.
                    Surface(
                        shape = RoundedCornerShape(100.dp),
                        color = emeraldLight,
                        content = { RecipeBatchText(recipe)() }
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = recipe.name,
                        fontWeight = FontWeight.ExtraBold,
                        fontSize = 16.sp,
                        color = textPrimary
                    )
                }
                // Both onClick values are computed during composition. EditRecipeAction receives
                // every editor state plus nextUidState and rowsState, and DeleteRecipeAction
                // receives deletingRecipeState. Each is the () -> Unit that runs on tap.
                Row {
                    // Edit Recipe
                    IconButton(
                        onClick = EditRecipeAction(
                            recipe,
                            editingIdState,
                            nameState,
                            batchQtyTextState,
                            unitLabelState,
                            wastePctTextState,
                            onlineCommTextState,
                            onlineFixedTextState,
                            targetPctTextState,
                            isManualPriceState,
                            sellingPriceTextState,
                            nextUidState,
                            rowsState
                        ),
                        content = { Icon(Icons.Default.Edit, "Edit resep", tint = textSecondary) }
                    )
                    // Delete Recipe
                    IconButton(
                        onClick = DeleteRecipeAction(recipe, deletingRecipeState),
                        content = { Icon(Icons.Default.Delete, "Hapus resep", tint = dangerRed) }
                    )
                }
            }

            // Recipe Details Bar

            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                color = surfaceWarm,
                border = BorderStroke(1.dp, borderLight),
                content = { RecipeDetails(recipe, effPrice) }
            )

            // Recipe Summary
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                color = emeraldLight,
                content = { RecipeBepText(recipe)() }
            )

            // Recipe Items (read-only per-day costs)
            if (recipe.items.isNotEmpty()) {
                // The divider and the list are shown only when the recipe has items, so an empty
                // recipe ends at the summary strip with no stray divider.
                HorizontalDivider(color = borderLight)
                // Item rows are spaced 6 dp apart, which is tighter than the 10 dp between the
                // card's sections.
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    recipe.items.forEach { item ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            // The left column takes the leftover width, and its 8 dp end padding
                            // keeps long category or name text from touching the cost on the
                            // right.
                            Column(modifier = Modifier.weight(1f).padding(end = 8.dp)) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text(
                                        item.category,
                                        fontWeight = FontWeight.Bold,
                                        fontSize = 12.sp,
                                        color = textPrimary
                                    )
                                    // The name follows the bolded category in lighter text after a
                                    // middle-dot separator, so both read as a single label.
                                    Text(
                                        " · ${item.name}",
                                        fontSize = 12.sp,
                                        color = textSecondary
                                    )
                                }
                                // The breakdown line appears only when divide_days is above 1. For
                                // example, divide_days of 3 shows "(formatted cost ÷ 3 hr)". A
                                // value of 1 or less shows no breakdown, only the daily figure.
                                if (item.divide_days > 1) {
                                    Text(
                                        "(${formatRupiah(item.cost)} ÷ ${item.divide_days} hr)",
                                        color = textMuted, fontSize = 10.5.sp
                                    )
                                }
                            }
                            // daily_cost is displayed as stored on the item and is not recomputed
                            // from cost and divide_days here. It is formatted with formatRupiah
                            // and given a "/hr" suffix.
                            Text(
                                "${formatRupiah(item.daily_cost)}/hr",
                                fontWeight = FontWeight.Bold, fontSize = 12.sp,
                                color = textPrimary
                            )
                        }
                    }
                }
            }
        }
    }
}

/** The details bar: HPP per unit, the price in effect and the daily profit, side by side. */
@Composable
private fun RecipeDetails(r: HppRecipe, effPrice: Double) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 9.dp), horizontalArrangement = Arrangement.SpaceBetween) {
        listOf("HPP / ${r.unit_label}" to r.hpp_per_unit, "Harga Jual" to effPrice, "Laba / Hari" to r.daily_profit).forEach { (label, v) ->
            Column {
                Text(label, color = textMuted, fontSize = 10.sp)
                Text(formatRupiah(v), color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
            }
        }
    }
}
