/*
 * Draws the inside of the dashboard's summary card from the server's DashboardSummary: a large
 * headline figure (working capital in kulakan mode, total cash otherwise), the money in and out
 * behind it, and the net result, labelled as in the Reports screen. Every amount goes through the
 * caller's masked formatter, so hidden balances stay hidden here too.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.data.model.DashboardSummary
import com.evvenex.app.ui.theme.borderLight
import com.evvenex.app.ui.theme.dangerRed
import com.evvenex.app.ui.theme.emeraldAccent
import com.evvenex.app.ui.theme.inkBlack
import com.evvenex.app.ui.theme.textSecondary

@Composable
fun DashboardSummaryCardContent(masked: (Double) -> String, isKulakan: Boolean, summary: DashboardSummary) {
    Column(Modifier.fillMaxWidth().padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Column {
            Text(if (isKulakan) "Modal Kerja" else "Total Saldo", color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            Text(
                masked(if (isKulakan) summary.working_capital else summary.total_cash),
                color = inkBlack, fontSize = 28.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = (-0.7).sp
            )
        }
        // Working capital is cash plus stock, so both parts are shown under it.
        if (isKulakan) Row {
            SummaryFigure("Kas", masked(summary.total_cash))
            SummaryFigure("Nilai Stok", masked(summary.stock_value))
        }
        HorizontalDivider(color = borderLight)
        if (isKulakan) Row {
            SummaryFigure("Omzet", masked(summary.sales))
            SummaryFigure("Laba Kotor", masked(summary.gross_profit))
        }
        Row {
            SummaryFigure(if (isKulakan) "Pemasukan Lain" else "Pemasukan", masked(summary.other_income))
            SummaryFigure("Pengeluaran", masked(summary.expenses))
        }
        // The net result already has transfer fees taken off, so they are named when there are any.
        if (summary.transfer_fees > 0) Row { SummaryFigure("Biaya Admin Transfer", masked(summary.transfer_fees)) }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text(
                if (isKulakan) { if (summary.net_result >= 0) "Laba Bersih" else "Rugi Bersih" } else "Sisa Dana Bersih",
                color = inkBlack, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold
            )
            Text(masked(summary.net_result), color = if (summary.net_result >= 0) emeraldAccent else dangerRed, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
        }
    }
}

/** One labelled figure taking an equal share of its row. */
@Composable
private fun RowScope.SummaryFigure(label: String, value: String) {
    Column(Modifier.weight(1f)) {
        Text(label, color = textSecondary, fontSize = 11.sp, fontWeight = FontWeight.Medium)
        Text(value, color = inkBlack, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}
