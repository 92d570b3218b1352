/*
 * Draws one debt as a full-width card in a lazy list, selected by position. The card has rounded
 * corners, a white surface and a thin light border. The shared editingDebt state and the view
 * model pass straight through to DebtsCardContent, which lays out the body.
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
import com.evvenex.app.data.model.Debt
import com.evvenex.app.ui.theme.borderLight
import com.evvenex.app.ui.theme.surfaceWhite
import com.evvenex.app.ui.viewmodel.WarungViewModel

class DebtItemCard(
    private val items: List<Debt>,
    private val editingDebt: MutableState<Debt?>,
    private val viewModel: WarungViewModel
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Indexing reads the list captured at construction, so an index past its end throws rather
        // than showing an empty card.
        val item = items[index]
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = surfaceWhite),
            border = BorderStroke(1.dp, borderLight)
        ) {
            // editingDebt is passed as the state object, not its value, so the content can both
            // read and set it.
            DebtsCardContent(item, editingDebt, viewModel)
        }
    }
}
