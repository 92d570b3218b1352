/*
 * Draws one report summary card inside a lazy list: a label, the net amount in rupiah, and a
 * margin pill. The label wording depends on isKulakan. The pill's colours depend only on the sign
 * of netProfit. The card reads selectedPeriod.value but never writes it, so a change to that state
 * makes the card redraw with the new period name.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.ui.components.SkyGlassCard
import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.theme.dangerLight
import com.evvenex.app.ui.theme.dangerRed
import com.evvenex.app.ui.theme.emeraldAccent
import com.evvenex.app.ui.theme.emeraldLight
import com.evvenex.app.ui.theme.inkBlack
import com.evvenex.app.ui.theme.textSecondary

@Composable
internal fun LazyItemScope.ReportsScreenItem(
    selectedPeriod: MutableState<String>,
    isKulakan: Boolean,
    netProfit: Double,
    marginPct: Double
) {
    SkyGlassCard(Modifier.fillMaxWidth(), true) {
        Column(modifier = Modifier.padding(20.dp)) {
            // The period name is read from the state here at draw time, so the caller must keep
            // selectedPeriod up to date for the label to stay current.
            Text(
                text = if (isKulakan) "Laba Bersih (${selectedPeriod.value})" else "Sisa Dana Bersih (${selectedPeriod.value})",
                color = textSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = formatRupiah(netProfit),
                color = inkBlack,
                fontSize = 28.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-0.7).sp
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The colour follows netProfit, not marginPct, and a zero profit counts as good:
            // netProfit 0.0 gives the emerald pill even if marginPct is 0.0.
            Surface(
                shape = RoundedCornerShape(100.dp),
                color = if (netProfit >= 0) emeraldLight else dangerLight
            ) {
                // Shows one decimal place using the default locale, so 12.345 shows as 12.3 and a
                // loss shows as a negative margin such as -4.0.
                Text(
                    text = "Margin ${"%.1f".format(marginPct)}%",
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                    color = if (netProfit >= 0) emeraldAccent else dangerRed,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            }
        }
    }
}
