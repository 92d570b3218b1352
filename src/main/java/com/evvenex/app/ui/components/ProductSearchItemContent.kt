/*
 * Renders one row of a lazy product search list as a clickable rounded card. It looks up the
 * product by index and passes it to ProductSearchItemBody with a derived out-of-stock flag and
 * unit label.
 */
package com.evvenex.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.evvenex.app.data.model.Product
import com.evvenex.app.ui.theme.backgroundLight
import com.evvenex.app.ui.theme.borderLight
import com.evvenex.app.ui.theme.dangerLight
import com.evvenex.app.ui.theme.dangerRed

class ProductSearchItemContent(
    private val items: List<Product>,
    private val showOutOfStockWarning: Boolean,
    private val onSelect: (Product) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val prod = items[index]
        // Out of stock needs both the warning switch and a stock of zero or less. A stock of 0.5
        // still counts as in stock, while a negative stock counts as out.
        val isOut = showOutOfStockWarning && prod.current_stock <= 0.0
        // A blank unit, including one that is only whitespace, is shown as pcs.
        val unitLbl = if (prod.unit.isBlank()) "pcs" else prod.unit
        // Tapping anywhere on the card passes the product to onSelect.
        Surface(modifier = Modifier.fillMaxWidth().clickable { onSelect(prod) }, shape = RoundedCornerShape(12.dp), color = if (isOut) dangerLight else backgroundLight, border = BorderStroke(1.dp, if (isOut) dangerRed.copy(alpha = 0.3f) else borderLight)) {
            ProductSearchItemBody(prod = prod, isOut = isOut, unitLbl = unitLbl)
        }
    }
}
