/*
 * Renders one stock row for a lazy list, reading the product at a given index from a fixed list.
 * It reports user actions by writing into four MutableState holders passed in at construction,
 * never by callbacks. Restock sets the chosen product and then raises a flag, while edit and
 * delete only store the product, so a non-null value is itself the signal. The status badge and
 * the progress bar share one colour, chosen from the current stock level.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.data.model.Product
import com.evvenex.app.ui.components.formatQty
import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.theme.borderLight
import com.evvenex.app.ui.theme.dangerLight
import com.evvenex.app.ui.theme.dangerRed
import com.evvenex.app.ui.theme.emeraldAccent
import com.evvenex.app.ui.theme.emeraldLight
import com.evvenex.app.ui.theme.inkBlack
import com.evvenex.app.ui.theme.surfaceWarm
import com.evvenex.app.ui.theme.surfaceWhite
import com.evvenex.app.ui.theme.textSecondary
import com.evvenex.app.ui.theme.warningAmber
import com.evvenex.app.ui.theme.warningLight

/**
 * Baris satuan barang stok — menampilkan nama produk, badge status stok,
 * harga modal & jual, tombol kulakan/edit/hapus, dan progress bar stok.
 */
class StockItemContent(
    private val items: List<Product>,
    private val kulakanProduct: MutableState<Product?>,
    private val showKulakanSheet: MutableState<Boolean>,
    private val editingProduct: MutableState<Product?>,
    private val deletingProduct: MutableState<Product?>
) {
    /**
     * Extension on LazyItemScope so it can be called from a lazy list's item block; index must lie
     * within items, otherwise the lookup throws.
     */
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val prod = items[index]
        // Zero and negative stock both count as out of stock.
        val isOut = prod.current_stock <= 0.0
        // The range is inclusive at both ends: a stock of 5.0 counts as low, and 5.5 does not.
        val isLow = prod.current_stock in 0.001..5.0
        // Out of stock is checked before low stock, giving red, then amber, and emerald for all
        // other stock.
        val badgeColor = when {
            isOut -> dangerRed
            isLow -> warningAmber
            else -> emeraldAccent
        }
        // Pale background matched to the same case as badgeColor, so the badge text and its fill
        // always agree.
        val badgeBg = when {
            isOut -> dangerLight
            isLow -> warningLight
            else -> emeraldLight
        }

        // Stock is scaled against 25 and clamped: 10 gives 0.4, 40 gives 1.0, and 0 or a negative
        // value gives 0.06, so a thin sliver always shows.
        val progress = (prod.current_stock / 25.0).toFloat().coerceIn(0.06f, 1.0f)

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 11.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the name whatever width the badge leaves, so a long name is cut
                // with an ellipsis rather than pushing the badge off the row.
                Text(
                    text = prod.name,
                    color = inkBlack,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f)
                )
                Spacer(modifier = Modifier.width(8.dp))
                Surface(
                    color = badgeBg,
                    shape = RoundedCornerShape(100.dp)
                ) {
                    // The badge content receives the out-of-stock flag, the product and the colour
                    // picked above.
                    StockBadgeContent(isOut, prod, badgeColor)
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Cost uses moving_avg_cost only when it is positive; for example, 0 with an
                // initial_cost of 12000 shows the 12000.
                Text(
                    text = "Modal ${formatRupiah(prod.moving_avg_cost.takeIf { it > 0.0 } ?: prod.initial_cost)} · Jual ${formatRupiah(prod.estimated_sell_price)}",
                    color = textSecondary,
                    fontSize = 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f)
                )
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Keyed on prod, so the same lambda survives recomposition until the product
                    // changes; the product is stored before the flag, so a reader reacting to the
                    // flag already finds it set.
                    val onKulakan = remember(prod) {
                        {
                            kulakanProduct.value = prod
                            showKulakanSheet.value = true
                        }
                    }
                    Surface(
                        modifier = Modifier
                            .clip(RoundedCornerShape(100.dp))
                            .clickable(onClick = onKulakan),
                        color = inkBlack,
                        shape = RoundedCornerShape(100.dp)
                    ) {
                        Text("Kulakan", Modifier.padding(horizontal = 10.dp, vertical = 5.dp), color = surfaceWhite, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                    // Only stores the product; any edit UI must react to this state becoming
                    // non-null.
                    val onEdit = remember(prod) {
                        { editingProduct.value = prod }
                    }
                    IconButton(onClick = onEdit, modifier = Modifier.size(30.dp)) {
                        Icon(Icons.Rounded.Edit, "Edit", tint = textSecondary, modifier = Modifier.size(16.dp))
                    }
                    // Same pattern as edit, using a separate state so a delete request never
                    // collides with an edit.
                    val onDelete = remember(prod) {
                        { deletingProduct.value = prod }
                    }
                    IconButton(onClick = onDelete, modifier = Modifier.size(30.dp)) {
                        Icon(Icons.Rounded.Delete, "Hapus", tint = dangerRed, modifier = Modifier.size(16.dp))
                    }
                }
            }
            // Full-width 5dp track in a neutral colour, behind the filled part.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(5.dp)
                    .clip(RoundedCornerShape(100.dp))
                    .background(surfaceWarm)
            ) {
                // The fill width is the clamped progress fraction, coloured like the badge.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(progress)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(100.dp))
                        .background(badgeColor)
                )
            }
        }
        // Drawn after every row, the last one included, at 70% opacity.
        HorizontalDivider(color = borderLight.copy(alpha = 0.7f))
    }
}

/** The badge text: "Habis" when out of stock, else the stock with its unit ("12,5 kg"), in the badge colour. */
@Composable
private fun StockBadgeContent(isOut: Boolean, prod: Product, color: Color) {
    Text(
        if (isOut) "Habis" else formatQty(prod.current_stock, prod.unit.ifBlank { "pcs" }),
        Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
        color = color, fontSize = 11.sp, fontWeight = FontWeight.Bold
    )
}
