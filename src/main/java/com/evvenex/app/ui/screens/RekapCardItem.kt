/*
 * Draws a rounded, bordered profit-and-loss card from totals the caller has already computed, so
 * it does no arithmetic of its own. When isKulakan is true it first shows sales, cost of goods and
 * the gross sales result. Every mode then shows other income, operating expenses, a divider and a
 * bold final net row. Labels and colours depend only on whether grossSalesProfit and netProfit are
 * at least zero.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.theme.borderLight
import com.evvenex.app.ui.theme.dangerRed
import com.evvenex.app.ui.theme.emeraldAccent
import com.evvenex.app.ui.theme.inkBlack
import com.evvenex.app.ui.theme.surfaceWhite
import com.evvenex.app.ui.theme.textSecondary

@Composable
fun LazyItemScope.RekapCardItem(
    isKulakan: Boolean,
    totalSales: Double,
    totalCogs: Double,
    grossSalesProfit: Double,
    totalOtherIncome: Double,
    totalExp: Double,
    netProfit: Double
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        color = surfaceWhite,
        border = BorderStroke(1.dp, borderLight)
    ) {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text("Ringkasan Laba Rugi", fontSize = 15.sp, fontWeight = FontWeight.ExtraBold, color = inkBlack)
            
            // The three sales rows appear only in kulakan mode. Otherwise the card goes straight
            // to other income, and grossSalesProfit, totalSales and totalCogs are never shown.
            if (isKulakan) {
                // The "+" and "-" on these rows are fixed text prefixes chosen per row, not
                // derived from the sign of the value.
                RekapRow("Omzet Penjualan", "+${formatRupiah(totalSales)}", emeraldAccent)
                RekapRow("HPP / Modal Terjual", "-${formatRupiah(totalCogs)}", textSecondary)
                // Zero counts as a profit. A grossSalesProfit of 0.0 gets "Laba Kotor Penjualan"
                // in emerald, while -1500.0 switches to "Rugi Kotor Penjualan" in red. No prefix
                // is added here, so any sign shown comes from formatRupiah alone.
                RekapRow(
                    label = if (grossSalesProfit >= 0) "Laba Kotor Penjualan" else "Rugi Kotor Penjualan",
                    value = formatRupiah(grossSalesProfit),
                    valueColor = if (grossSalesProfit >= 0) emeraldAccent else dangerRed
                )
            }
            
            RekapRow("Pemasukan Lain", "+${formatRupiah(totalOtherIncome)}", emeraldAccent)
            RekapRow("Pengeluaran Operasional", "-${formatRupiah(totalExp)}", dangerRed)
            
            HorizontalDivider(color = borderLight)
            
            // The mode is checked before the sign, so non-kulakan mode always says "Sisa Dana
            // Bersih" even when netProfit is negative. Only the colour reacts to the sign:
            // inkBlack for netProfit >= 0 and dangerRed below it.
            RekapRow(
                label = if (isKulakan) (if (netProfit >= 0) "Laba Bersih" else "Rugi Bersih") else "Sisa Dana Bersih",
                value = formatRupiah(netProfit),
                valueColor = if (netProfit >= 0) inkBlack else dangerRed,
                bold = true
            )
        }
    }
}
