/*
 * Draws one category chip in a lazy row from a list of category strings. A chip is selected when
 * its text equals the shared category state, which categoryChipClick receives on tap. The selected
 * chip is filled with a colour that depends on income mode and has no visible outline. The other
 * chips stay white with a medium border.
 */
package com.evvenex.app

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.ui.theme.borderMedium
import com.evvenex.app.ui.theme.dangerRed
import com.evvenex.app.ui.theme.emeraldPrimary
import com.evvenex.app.ui.theme.surfaceWhite
import com.evvenex.app.ui.theme.textSecondary

private class CategoryRowContent(
    private val items: List<Any?>,
    private val isIncomeMode: Boolean,
    private val categoryText: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Items must be Strings, or the cast throws.
        val cat = items[index] as String
        // The comparison is exact, so "Food" and "food" count as different categories.
        val isSelected = categoryText.value == cat
        val onClick = remember(cat) { categoryChipClick(cat, categoryText) }
        Surface(
            modifier = Modifier.clickable(onClick = onClick),
            shape = RoundedCornerShape(100.dp),
            color = if (isSelected) {
                if (isIncomeMode) emeraldPrimary else dangerRed
            } else {
                surfaceWhite
            },
            border = BorderStroke(
                1.dp,
                if (isSelected) Color.Transparent else borderMedium,
            ),
            content = categoryChipContent(isSelected, cat),
        )
    }
}

private fun categoryChipClick(cat: String, categoryText: MutableState<String>): () -> Unit = { categoryText.value = cat }

// White text on the filled selected chip, secondary text on the white ones.
private fun categoryChipContent(isSelected: Boolean, cat: String): @Composable () -> Unit = {
    Text(cat, Modifier.padding(horizontal = 12.dp, vertical = 7.dp), color = if (isSelected) Color.White else textSecondary, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
}
