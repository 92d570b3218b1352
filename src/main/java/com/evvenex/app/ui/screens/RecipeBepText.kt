/*
 * Renders a recipe's break-even line, with wording that depends on whether an online price is set.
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
import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.theme.emeraldDark

internal class RecipeBepText(
    private val r: HppRecipe
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A positive online_price selects the online text, with the commission percent cut to a
        // whole number by toInt (12.5 shows 12) and the price formatted as Rupiah. Zero or
        // negative falls back to the daily minimum-sales text, and both versions show bep_qty in
        // unit_label.
        Text(
            text = if (r.online_price > 0) "Harga Online (komisi ${r.online_commission_pct.toInt()}%): ${formatRupiah(r.online_price)} / ${r.unit_label} · BEP: ${r.bep_qty} ${r.unit_label}"
            else "Titik balik modal (BEP): minimal laku ${r.bep_qty} ${r.unit_label}/hari",
            color = emeraldDark, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 7.dp)
        )
    }
}
