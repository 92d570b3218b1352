/*
 * Builds a reports screen that turns the view model's incomes, expenses and, in kulakan mode,
 * sales and products into period totals, a seven-day daily breakdown, top expense categories and a
 * profit recap. ReportsScreen collects the view model's state flows and asks for loads whenever
 * the usage mode changes. It derives every figure locally from the collected lists plus three
 * local selections: sub-tab, period and day. Both print links pass the computed values to
 * exportPdfReport, which renders them as HTML in an off-screen WebView and starts a system print
 * job once the page has loaded. RekapRow is the shared label/value row used for every recap line.
 */
package com.evvenex.app.ui.screens

import android.content.Context
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.data.model.Account
import com.evvenex.app.data.model.DashboardResponse
import com.evvenex.app.data.model.ProfileData
import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.components.skyBackdropBrush
import com.evvenex.app.ui.theme.inkBlack
import com.evvenex.app.ui.theme.textSecondary
import com.evvenex.app.ui.viewmodel.UiState
import com.evvenex.app.ui.viewmodel.WarungViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Every total below is recomputed from the collected lists on recomposition, so new data from the
 * view model updates the screen without extra wiring; only the period filters, the product lookup,
 * the daily breakdown and the category ranking are cached with remember.
 */
@Composable
fun ReportsScreen(viewModel: WarungViewModel) {
    val context = LocalContext.current
    val usageMode by viewModel.usageMode.collectAsState()
    val profile by viewModel.profile.collectAsState()
    val accounts by viewModel.accounts.collectAsState()
    // Kulakan mode is chosen only when usageMode equals the exact string "kulakan"; any other
    // value, including an unloaded one, takes the non-kulakan path throughout the screen and the
    // PDF.
    val kulakan = usageMode == "kulakan"
    val dashboardState by viewModel.dashboardState.collectAsState()
    val incomes by viewModel.incomes.collectAsState()
    val expenses by viewModel.expenses.collectAsState()
    // Kulakan-only data used to compute the net-profit recap.
    val sales by viewModel.sales.collectAsState()
    val products by viewModel.products.collectAsState()

    // Keyed on usageMode, so all loads run on first composition and again after every mode switch;
    // products and sales are fetched only in kulakan mode, so in the other mode those lists keep
    // whatever they last held, and the computations ignore them.
    LaunchedEffect(usageMode) {
        viewModel.loadDashboard()
        viewModel.loadExpenses()
        viewModel.loadIncomes()
        viewModel.loadTransfers()
        if (kulakan) {
            viewModel.loadProducts()
            viewModel.loadSales()
        }
    }

    // 0 shows the Harian tab and 1 the Laba tab; no other value is ever assigned.
    var activeSubTab by remember { mutableStateOf(0) }

    var selectedPeriod by remember { mutableStateOf("Bulan Ini") }

    // Index into days, where entry 6 is today because days runs from six days ago up to today, so
    // the daily card opens on today.
    var activeDayIdx by remember { mutableStateOf(6) }

    val today = remember { LocalDate.now() }
    val isoFmt = remember { DateTimeFormatter.ISO_LOCAL_DATE }
    val dayShortFmt = remember { DateTimeFormatter.ofPattern("EEE", Locale("id", "ID")) }

    // Yields the earliest ISO date included in the period: the first of the month for "Bulan Ini",
    // today for "Hari Ini", and today minus six days for "7 Hari", which gives seven days in
    // total. "Semua" falls through to an empty string, which the filters treat as no lower bound.
    val startDateIso = remember(selectedPeriod, today) {
        if (selectedPeriod == "Bulan Ini") {
            today.withDayOfMonth(1).format(isoFmt)
        } else if (selectedPeriod == "Hari Ini") {
            today.format(isoFmt)
        } else if (selectedPeriod == "7 Hari") {
            today.minusDays(6).format(isoFmt)
        } else {
            ""
        }
    }

    // Filter transactions to the selected period
    val filteredIncomes = remember(incomes, startDateIso) { incomes.filter { it.date.take(10) >= startDateIso || startDateIso.isEmpty() } }
    val filteredExpenses = remember(expenses, startDateIso) { expenses.filter { it.date.take(10) >= startDateIso || startDateIso.isEmpty() } }

    val totalExp = filteredExpenses.sumOf { it.amount }

    // ── Process Kulakan Profit (Kulakan mode only) ──
    // netProfit = (Omzet − HPP dari Laporan Laba Rugi) + Pemasukan Lain − Pengeluaran.
    val productMap = remember(products) { products.associateBy { it.id } }
    // Returns the per-unit cost used for HPP. A missing product or a null productId gives 0.0, so
    // that sale adds omzet but no cost. Otherwise the moving average is used when positive,
    // falling back to initial_cost. For example, qty 3 with moving_avg_cost 0 and initial_cost
    // 2000 adds 6000 to totalCogs.
    fun cogsUnitCost(productId: Int?): Double {
        val p = productMap[productId] ?: return 0.0
        return if (p.moving_avg_cost > 0.0) p.moving_avg_cost else p.initial_cost
    }
    // Kulakan sales are excluded for Warung entirely.
    val periodSales = remember(sales, startDateIso, kulakan) {
        // Outside kulakan mode the sales list is replaced by an empty list, so totalSales,
        // totalCogs and grossSalesProfit are all 0 there.
        if (kulakan) sales.filter { it.date.take(10) >= startDateIso || startDateIso.isEmpty() } else emptyList()
    }
    val totalSales = periodSales.sumOf { it.selling_price_total }
    val totalCogs = periodSales.sumOf { it.qty * cogsUnitCost(it.product_id) }
    val grossSalesProfit = totalSales - totalCogs
    // Other income (non-sales).
    val totalOtherIncome = filteredIncomes.sumOf { it.amount }
    val totalIn = totalSales + totalOtherIncome
    // Worked example in kulakan mode: sales 500000 and HPP 300000 give a gross profit of 200000;
    // adding 100000 of other income and subtracting 150000 of expenses gives a net profit of
    // 150000. totalIn is then 600000, so marginPct is 25.0. When totalIn is zero, the percentage
    // is 0 rather than a division by zero.
    val netProfit = (if (kulakan) grossSalesProfit else 0.0) + totalOtherIncome - totalExp
    val marginPct = if (totalIn > 0) (netProfit / totalIn * 100) else 0.0

    // Daily breakdown for the last 7 days, independent of the selected period
    val days = remember(today, incomes, sales, expenses, kulakan) {
        (6 downTo 0).map { offset ->
            val date = today.minusDays(offset.toLong())
            // Records are matched to a day by the ISO date prefix of their date string, the same
            // format the period filter compares against.
            val dateIso = date.format(isoFmt)
            // Uses Indonesian short weekday names, cut to at most three characters so the seven
            // labels fit in one row.
            val dayLabel = date.format(dayShortFmt).take(3)
            
            // Daily income includes sales in Kulakan mode
            val salesInclude = if (kulakan) sales.filter { it.date.startsWith(dateIso) }.sumOf { it.selling_price_total } else 0.0
            val dayIn = incomes.filter { it.date.startsWith(dateIso) }.sumOf { it.amount } + salesInclude
            
            val dayOut = expenses.filter { it.date.startsWith(dateIso) }.sumOf { it.amount }
            // Each Triple holds the label, the day's money in and the day's money out, read later
            // as first, second and third.
            Triple(dayLabel, dayIn, dayOut)
        }
    }

    // Category breakdown filtered by period
    val categoryTotals = remember(filteredExpenses) {
        // Expenses with a blank category are grouped as "Lainnya". Groups are summed, ranked by
        // total in descending order, and only the five largest are kept for the screen list and
        // the PDF section.
        filteredExpenses
            .groupBy { it.category.ifBlank { "Lainnya" } }
            .mapValues { it.value.sumOf { e -> e.amount } }
            .entries
            .sortedByDescending { it.value }
            .take(5)
    }

    // Stock value is taken from the dashboard summary only when the dashboard state is Success;
    // loading, error or a missing field all give 0.0.
    val stockAsset = (dashboardState as? UiState.Success<DashboardResponse>)?.data?.summary?.stock_value?.toDouble() ?: 0.0

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(skyBackdropBrush),
        contentPadding = PaddingValues(start = 18.dp, top = 8.dp, end = 18.dp, bottom = 92.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Laporan", color = inkBlack, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
                Text(
                    "Cetak PDF",
                    color = inkBlack,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.ExtraBold,
                    modifier = Modifier.clickable {
                        // Passes the current period's figures as they stand at the moment of the
                        // click, so the printed report matches what the screen shows for the
                        // selected period.
                        exportPdfReport(
                            categoryTotals, today, isoFmt, kulakan, totalSales, totalCogs, grossSalesProfit, totalOtherIncome, totalExp, netProfit, marginPct, stockAsset,
                            context, profile, accounts, selectedPeriod
                        )
                    }
                )
            }
        }

        // Sub-tab chips
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    "Harian",
                    color = if (activeSubTab == 0) inkBlack else textSecondary,
                    fontSize = 14.sp,
                    fontWeight = if (activeSubTab == 0) FontWeight.ExtraBold else FontWeight.Medium,
                    modifier = Modifier.clickable { activeSubTab = 0 }
                )
                Text(
                    "Laba",
                    color = if (activeSubTab == 1) inkBlack else textSecondary,
                    fontSize = 14.sp,
                    fontWeight = if (activeSubTab == 1) FontWeight.ExtraBold else FontWeight.Medium,
                    modifier = Modifier.clickable { activeSubTab = 1 }
                )
            }
        }

        item {
            // These labels must match the strings tested in startDateIso; any label not listed
            // there, such as "Semua", behaves as the whole history.
            val periods = listOf("Hari Ini", "7 Hari", "Bulan Ini", "Semua")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                periods.forEach { period ->
                    Text(
                        period,
                        color = if (selectedPeriod == period) inkBlack else textSecondary,
                        fontSize = 13.sp,
                        fontWeight = if (selectedPeriod == period) FontWeight.ExtraBold else FontWeight.Medium,
                        modifier = Modifier.clickable { selectedPeriod = period }
                    )
                }
            }
        }

        // ── Tab: Harian (Daily) ──
        if (activeSubTab == 0) {
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // In non-kulakan mode this equals the other-income total only, because
                    // totalSales is 0 there.
                    RekapRow("Total Pemasukan", formatRupiah(totalIn), inkBlack, bold = true)
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                        days.forEachIndexed { idx, day ->
                            Text(
                                day.first,
                                color = if (activeDayIdx == idx) inkBlack else textSecondary,
                                fontSize = 12.sp,
                                fontWeight = if (activeDayIdx == idx) FontWeight.ExtraBold else FontWeight.Medium,
                                modifier = Modifier.clickable { activeDayIdx = idx }
                            )
                        }
                    }
                    // Always within bounds, since days always has seven entries and activeDayIdx
                    // is set only from their indexes.
                    val activeDay = days[activeDayIdx]
                    RekapRow("Masuk", "+" + formatRupiah(activeDay.second), inkBlack)
                    RekapRow("Keluar", "-" + formatRupiah(activeDay.third), inkBlack)
                }
            }

            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    RekapRow("Total Pengeluaran", "-" + formatRupiah(totalExp), inkBlack, bold = true)
                    // Sums the fixed seven-day window from days and is independent of the selected
                    // period, unlike the total above it.
                    RekapRow("Pengeluaran 7 Hari", "-" + formatRupiah(days.sumOf { it.third }), inkBlack)
                }
            }

            // Category rows appear only when the period has expenses, and they are added as
            // separate lazy items rather than inside the card above.
            if (categoryTotals.isNotEmpty()) {
                items(categoryTotals) { entry ->
                    RekapRow(entry.key, "-" + formatRupiah(entry.value), inkBlack)
                }
            }

        // ── Tab: Laba (Profit) ──
        } else {
            item {
                Column {
                    Text(
                        if (kulakan) { if (netProfit >= 0) "Laba Bersih" else "Rugi Bersih" } else "Sisa Dana Bersih",
                        color = textSecondary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium
                    )
                    Text(formatRupiah(netProfit), color = inkBlack, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold)
                    // Shows the net margin from marginPct rounded to one decimal place beside the
                    // period name.
                    Text("Periode: $selectedPeriod · ${"%.1f".format(marginPct)}%", color = textSecondary, fontSize = 12.sp)
                }
            }

            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The sales, HPP and gross-profit lines are shown only in kulakan mode,
                    // matching the term that netProfit adds only in that mode.
                    if (kulakan) {
                        RekapRow("Omzet Penjualan", "+" + formatRupiah(totalSales), inkBlack)
                        RekapRow("HPP (Modal Barang Terjual)", "-" + formatRupiah(totalCogs), inkBlack)
                        RekapRow(if (grossSalesProfit >= 0) "Laba Penjualan" else "Rugi Penjualan", formatRupiah(grossSalesProfit), inkBlack)
                    }
                    RekapRow("Pemasukan Lain", "+" + formatRupiah(totalOtherIncome), inkBlack)
                    RekapRow("Pengeluaran Operasional & Harian", "-" + formatRupiah(totalExp), inkBlack)
                    RekapRow(
                        if (kulakan) { if (netProfit >= 0) "Laba Bersih" else "Rugi Bersih" } else "Sisa Dana Bersih",
                        formatRupiah(netProfit),
                        inkBlack,
                        bold = true
                    )
                }
            }

            item {
                Text(
                    "Cetak / Ekspor PDF",
                    color = inkBlack,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.ExtraBold,
                    modifier = Modifier.clickable {
                        exportPdfReport(
                            categoryTotals, today, isoFmt, kulakan, totalSales, totalCogs, grossSalesProfit, 
                            totalOtherIncome, totalExp, netProfit, marginPct, stockAsset, context, profile, accounts, selectedPeriod
                        )
                    }
                )
            }
        }
    }
}

// ── Export / Print laporan as PDF ──
// The off-screen WebView of the report being printed, kept from garbage collection until it loads.
private var printWebView: WebView? = null

internal fun exportPdfReport(
    categoryTotals: List<Map.Entry<String, Double>>,
    today: LocalDate, 
    isoFmt: DateTimeFormatter,
    kulakan: Boolean, 
    totalSales: Double, 
    totalCogs: Double, 
    grossSalesProfit: Double, 
    totalOtherIncome: Double,
    totalExp: Double, 
    netProfit: Double, 
    marginPct: Double,
    stockAsset: Double, 
    context: Context, 
    profile: ProfileData?, 
    accounts: List<Account>,
    selectedPeriod: String
) {
    // Falls back to "EvveNex" when the profile, its user or the username is missing or blank.
    val shopName = profile?.user?.username?.takeIf { it.isNotBlank() } ?: "EvveNex"
    
    // Account names are HTML-escaped before being inserted into the table; the balances come from
    // formatRupiah.
    val accRows = accounts.joinToString("") {
        "<tr><td>${TextUtils.htmlEncode(it.name)}</td><td style='text-align:right;font-weight:700;'>${formatRupiah(it.displayBalance)}</td></tr>"
    }

    // joinToString yields an empty string when there are no categories, so ifBlank swaps in a
    // single placeholder row spanning both columns.
    val catRowsAgg = categoryTotals.joinToString("") {
        "<tr><td>${TextUtils.htmlEncode(it.key)}</td><td style='text-align:right;'>-" + formatRupiah(it.value) + "</td></tr>"
    }.ifBlank {
        "<tr><td colspan='2'>Belum ada pengeluaran pada periode ini</td></tr>"
    }

    // The report has three numbered sections: a profit-and-loss summary, balances and assets, and
    // the top expense categories. Its kulakan-only rows follow the same rules as the Laba tab, and
    // the stock asset row appears only in kulakan mode.
    val html = """
            <!doctype html><html><head><meta charset='utf-8'><style>
            body{font-family:sans-serif;color:#0E1116;padding:24px;font-size:12px;}
            h1{font-size:18px;margin:0 0 4px;} .sub{color:#5E6B78;margin-bottom:16px;}
            h2{font-size:13px;text-transform:uppercase;letter-spacing:.6px;color:#5E6B78;margin:18px 0 6px;border-bottom:1.5px solid #0E1116;padding-bottom:4px;}
            table{width:100%;border-collapse:collapse;} td{padding:6px 4px;border-bottom:1px solid #E5ECF2;}
            .net{font-size:15px;font-weight:800;background:#F4F7FA;}
            </style></head><body>
            <h1>LAPORAN KEUANGAN · ${TextUtils.htmlEncode(shopName)}</h1>
            <div class='sub'>Periode: ${selectedPeriod} · Dicetak: ${today.format(isoFmt)}</div>
            <h2>1. Ringkasan Laba Rugi</h2>
            <table>
              ${if (kulakan) "<tr><td>Omzet Penjualan</td><td style='text-align:right;'>+" + formatRupiah(totalSales) + "</td></tr>" +
                "<tr><td>HPP (Modal Barang Terjual)</td><td style='text-align:right;'>-" + formatRupiah(totalCogs) + "</td></tr>" +
                "<tr><td>${if (grossSalesProfit >= 0) "Laba Penjualan" else "Rugi Penjualan"}</td><td style='text-align:right;font-weight:700;'>" + formatRupiah(grossSalesProfit) + "</td></tr>" 
              else ""}
              <tr><td>Pemasukan Lain</td><td style='text-align:right;'>+${formatRupiah(totalOtherIncome)}</td></tr>
              <tr><td>Pengeluaran Operasional &amp; Harian</td><td style='text-align:right;'>-${formatRupiah(totalExp)}</td></tr>
              <tr class='net'><td>${if (kulakan) { if (netProfit >= 0) "Laba Bersih" else "Rugi Bersih" } else "Sisa Dana Bersih"} (${"%.1f".format(marginPct)}%)</td><td style='text-align:right;'>${formatRupiah(netProfit)}</td></tr>
            </table>
            <h2>2. Posisi Saldo &amp; Aset</h2>
            <table>
              ${accRows}
              ${if (kulakan) "<tr><td>Nilai Aset Stok</td><td style='text-align:right;font-weight:700;'>" + formatRupiah(stockAsset) + "</td></tr>" else ""}
            </table>
            <h2>3. Pengeluaran Terbesar per Kategori</h2>
            <table>${catRowsAgg}</table>
            </body></html>
        """.trimIndent()
    // The WebView is created only to render the HTML for printing and is never added to the
    // screen, so printWebView holds it until the page has finished and the print job is started.
    val wv = WebView(context)
    printWebView = wv
    // The client must be set before the load below, so that onPageFinished is delivered for this
    // page.
    wv.webViewClient = object : WebViewClient() {
        // Printing waits for the page to finish, because a print adapter created earlier could
        // print an incomplete page.
        override fun onPageFinished(view: WebView, url: String?) {
            val pm = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
            val jobName = "Laporan_EvveNex_${today.format(isoFmt)}"
            // Opens the system print dialog, where the user can save as PDF; the job name carries
            // the print date, and the attributes are left at their defaults.
            pm.print(jobName, view.createPrintDocumentAdapter(jobName),
                PrintAttributes.Builder().build())
            printWebView = null
        }
    }
    // A null base URL suits an inline document with no relative links.
    wv.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null)
}

// ── Recap row ──
@Composable
internal fun RekapRow(label: String, value: String, valueColor: Color, bold: Boolean = false) {
    // Places the label on the left and the value on the right edge; bold raises both font sizes
    // and turns the label from secondary to ink black.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = if (bold) inkBlack else textSecondary,
            fontSize = if (bold) 14.sp else 13.sp, fontWeight = if (bold) FontWeight.ExtraBold else FontWeight.Medium)
        Text(value, color = valueColor, fontSize = if (bold) 15.sp else 13.5.sp, fontWeight = FontWeight.ExtraBold)
    }
}
