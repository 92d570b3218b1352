/*
 * Renders a full-width, pill-shaped button that passes every figure of the current report to
 * exportPdfReport when tapped. Nothing is computed here: the numbers, date, formatter, context and
 * state holders are forwarded unchanged by name. The plain values are the ones captured at the
 * last recomposition of this item. The three states go in as holders, not read values, so the
 * lambda does not read them during composition.
 */
package com.evvenex.app.ui.screens

import android.content.Context

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.evvenex.app.data.model.Account
import com.evvenex.app.data.model.ProfileData
import com.evvenex.app.ui.theme.inkBlack

import java.time.LocalDate
import java.time.format.DateTimeFormatter

@Composable
fun LazyItemScope.ExportButtonItem(
    topCategories: List<Map.Entry<String, Double>>,
    today: LocalDate,
    isoFmt: DateTimeFormatter,
    isKulakan: Boolean,
    totalSales: Double,
    totalCogs: Double,
    grossSalesProfit: Double,
    totalOtherIncome: Double,
    totalExp: Double,
    netProfit: Double,
    marginPct: Double,
    stockValue: Double,
    context: Context,
    profileState: State<ProfileData>,
    accountsState: State<List<Account>>,
    selectedPeriodState: MutableState<String>
) {
    // exportPdfReport is called directly inside the click handler. Adding or renaming a parameter
    // here means matching its named arguments one for one.
    Button(
        onClick = {
            exportPdfReport(
                categoryTotals = topCategories,
                today = today,
                isoFmt = isoFmt,
                kulakan = isKulakan,
                totalSales = totalSales,
                totalCogs = totalCogs,
                grossSalesProfit = grossSalesProfit,
                totalOtherIncome = totalOtherIncome,
                totalExp = totalExp,
                netProfit = netProfit,
                marginPct = marginPct,
                stockAsset = stockValue,
                context = context,
                profile = profileState.value,
                accounts = accountsState.value,
                selectedPeriod = selectedPeriodState.value
            )
        },
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp),
        shape = RoundedCornerShape(100.dp),
        colors = ButtonDefaults.buttonColors(containerColor = inkBlack)
    ) {
        // The text is white so it shows against the inkBlack container set above.
        Text("Export PDF Laporan", color = Color.White, fontWeight = FontWeight.Bold)
    }
}
