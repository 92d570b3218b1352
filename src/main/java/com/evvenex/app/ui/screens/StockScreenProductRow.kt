/*
 * Shows a full-width row with a small caption and the chosen product's name on the left and a
 * search icon on the right. The name comes from the kulakanProduct state passed in. Because the
 * row reads kulakanProduct.value during composition, a new value set elsewhere recomposes it with
 * the new name.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.data.model.Product
import com.evvenex.app.ui.theme.inkBlack
import com.evvenex.app.ui.theme.textSecondary

/**
 * Bar pemilih barang kulakan.
 */
@Composable
private fun StockScreenProductRow(
    kulakanProduct: MutableState<Product?>,
) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives this column all width left after the icon is measured, so the
                // icon keeps its space and a long name wraps.
                Column(Modifier.weight(1f)) {
                    Text("Barang Kulakan", color = textSecondary, fontSize = 10.5.sp)
                    // A null value means nothing is chosen yet, so the placeholder prompt is shown
                    // in place of a name.
                    Text(
                        kulakanProduct.value?.name ?: "Pilih barang...",
                        fontWeight = FontWeight.Bold, fontSize = 14.sp, color = inkBlack,
                    )
                }
                // The second argument is the content description read by accessibility services.
                Icon(Icons.Default.Search, "Cari", tint = inkBlack)
            }
        }
