/*
 * The inside of one product search row: the product name and its stock (in red as "Stok habis"
 * when out) on the left, and the estimated selling price on the right when it is set.
 */
package com.evvenex.app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.data.model.Product
import com.evvenex.app.ui.theme.DangerRed
import com.evvenex.app.ui.theme.EmeraldPrimary
import com.evvenex.app.ui.theme.TextPrimary
import com.evvenex.app.ui.theme.TextSecondary

@Composable
fun ProductSearchItemBody(prod: Product, isOut: Boolean, unitLbl: String) {
    Row(Modifier.padding(horizontal = 14.dp, vertical = 11.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(prod.name, color = TextPrimary, fontWeight = FontWeight.Bold, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(
                if (isOut) "Stok habis (${formatQty(prod.current_stock, unitLbl)})" else "Stok: ${formatQty(prod.current_stock, unitLbl)}",
                color = if (isOut) DangerRed else TextSecondary, fontSize = 12.sp,
            )
        }
        if (prod.estimated_sell_price > 0) {
            Text(formatRupiah(prod.estimated_sell_price), color = EmeraldPrimary, fontWeight = FontWeight.ExtraBold, fontSize = 13.sp)
        }
    }
}
