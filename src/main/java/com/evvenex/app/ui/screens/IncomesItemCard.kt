/*
 * Builds the row renderer a lazy list calls for income entries. Given the whole income list, it
 * returns a composable that takes a row index, reads the income at that index and draws it inside
 * a full-width, rounded, bordered white card. The index must be within the list's bounds. The
 * editing holder and view model are not read here; they are only handed on to the card's content.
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

import com.evvenex.app.data.model.Income
import com.evvenex.app.ui.theme.BorderLight
import com.evvenex.app.ui.theme.SurfaceWhite
import com.evvenex.app.ui.viewmodel.WarungViewModel

// Row content for the income list: one card per income entry.
fun IncomesItemCard(
    items: List<Income>,
    editingIncomeItem: MutableState<Income?>,
    viewModel: WarungViewModel
): @Composable LazyItemScope.(Int) -> Unit = { idx: Int ->
    val item = items[idx]
    Card(
        Modifier.fillMaxWidth(),
        RoundedCornerShape(12.dp),
        CardDefaults.cardColors(containerColor = SurfaceWhite),
        border = BorderStroke(1.dp, BorderLight)
    ) {
        // Passing the MutableState holder rather than its current value lets the content read and
        // set the edited income on the same state the caller holds.
        IncomeRowContent(item, editingIncomeItem, viewModel).run { invoke() }
    }
}
