/*
 * Draws one pill-shaped chip for the (category name, purpose) pair at index in an untyped list.
 * Tapping it passes both values to selectCategoryPurpose, which writes them into the shared states,
 * and the chip reads categoryText back to choose its dark or light look.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.evvenex.app.ui.theme.borderLight
import com.evvenex.app.ui.theme.inkBlack
import com.evvenex.app.ui.theme.surfaceWarm

// One category chip (category name, purpose) in the list
@Composable
private fun LazyItemScope.PurposeItemContent(items: List<Any?>, index: Int, categoryText: MutableState<String>, selectedPurpose: MutableState<String>) {
        // Items must be Pair instances; erasure means the String types are not checked here.
        val (catName, purpose) = @Suppress("UNCHECKED_CAST") (items[index] as Pair<String, String>)
        // Selection compares names only, so chips that share a name are highlighted together.
        val sel = categoryText.value == catName
        // Clipping before clickable keeps the press ripple inside the rounded outline.
        Surface(
            modifier = Modifier
                .clip(RoundedCornerShape(100.dp))
                .clickable(onClick = remember(catName, purpose) { { selectCategoryPurpose(catName, purpose, categoryText, selectedPurpose) } }),
            shape = RoundedCornerShape(100.dp),
            color = if (sel) inkBlack else surfaceWarm,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = BorderStroke(1.dp, if (sel) inkBlack else borderLight),
            content = { CategoryChipLabel(sel, catName) }
        )
}
