/*
 * Shows a read-only HPP result card: the composable gets precomputed figures and only formats and
 * lays them out, with no calculation of its own. Every text that shows a unit reads the same
 * unitLabel state. Because that value is read during composition, changing the label recomposes
 * the card.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.theme.ChampagneGoldLight
import com.evvenex.app.ui.theme.EmeraldPrimary
import com.evvenex.app.ui.theme.ForestDeep

/** Gradient summary block with the calculated HPP, daily cost and daily production. */
@Composable
internal fun HppResultContent(
    hppPerUnit: Double,
    wastePct: Double,
    safeHpp: Double,
    unitLabel: MutableState<String>,
    totalDailyCost: Double,
    batchQty: Int
) {
    // Background comes before padding in the modifier chain, so the ForestDeep-to-EmeraldPrimary
    // gradient also fills the 18.dp padded border, not just the content area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(ForestDeep, EmeraldPrimary)
                )
            )
            .padding(18.dp)
    ) {
        Text(
            text = "HASIL KALKULASI HPP",
            color = ChampagneGoldLight,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.sp
        )
        Spacer(modifier = Modifier.height(6.dp))

        // Puts the formatted per-unit price before the current unit label, so a different label
        // changes only the suffix after the slash.
        Text(
            text = "${formatRupiah(hppPerUnit)} / ${unitLabel.value}",
            color = Color.White,
            fontSize = 26.sp,
            fontWeight = FontWeight.Black
        )

        // The safe-HPP line and its spacer appear only when wastePct is strictly above zero. Zero
        // or negative hides both. safeHpp is shown as passed in and is not derived here.
        if (wastePct > 0) {
            Spacer(modifier = Modifier.height(6.dp))
            // toInt() truncates the percentage, so 12.7 shows as "12%".
            Text(
                text = "HPP aman cadangan sisa ${wastePct.toInt()}%: ${formatRupiah(safeHpp)}/${unitLabel.value}",
                color = ChampagneGoldLight,
                fontSize = 11.5.sp
            )
        }

        // The spacer, divider and spacer separate the headline price from the daily-figures row
        // below.
        Spacer(modifier = Modifier.height(12.dp))
        HorizontalDivider(color = Color.White.copy(alpha = 0.14f))
        Spacer(modifier = Modifier.height(10.dp))

        // Both columns use weight 1f, so cost and production each take half the width, whatever
        // their text length.
        Row(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "Total Modal / Hari",
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 10.5.sp
                )
                Text(
                    text = formatRupiah(totalDailyCost),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "Produksi / Hari",
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 10.5.sp
                )
                // batchQty is printed unformatted, so 40 with label "pcs" shows "40 pcs".
                Text(
                    text = "$batchQty ${unitLabel.value}",
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
