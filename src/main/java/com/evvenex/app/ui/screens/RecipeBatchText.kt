/*
 * Renders a small label giving a recipe's batch quantity and unit per day, as a parameterless
 * composable that fits a content-lambda slot.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.data.model.HppRecipe
import com.evvenex.app.ui.theme.emeraldDark

internal class RecipeBatchText(
    private val r: HppRecipe
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Values are interpolated as stored, so batch_qty 20 with unit_label pcs reads "20 pcs /
        // hari".
        Text(
            "${r.batch_qty} ${r.unit_label} / hari", color = emeraldDark, fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp)
        )
    }
}
