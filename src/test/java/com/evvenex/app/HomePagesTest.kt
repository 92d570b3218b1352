/*
 * The dashboard, wallet and reports pages through MainActivity against the backend stand-in: the
 * dashboard's summary and its transaction list (search, filter, edit, delete), the wallet's
 * accounts (add, edit, delete, hidden balances) and the reports' period filter, week and PDF print.
 */
package com.evvenex.app

import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.webkit.WebView
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.espresso.Espresso
import com.evvenex.app.data.model.ExpenseRequest
import com.evvenex.app.data.model.IncomeRequest
import com.evvenex.app.data.repository.WarungRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Each test registers its own user through TestBackend, seeds income and expense records with
 * record() where it needs them, and then launches the app. Totals are checked by their formatted
 * on-screen text. waitFor and waitGone poll the semantics tree, while shown makes a single check
 * that never fails. The print test replaces two framework classes with the shadows below:
 * LoadingWebViewShadow keeps the report HTML and fires the page-load callbacks, and
 * RecordingPrintManagerShadow keeps the job name. Both write into the PrintedJobs object, which
 * setUp empties before every test.
 */
@RunWith(RobolectricTestRunner::class)
class HomePagesTest : StandInScreenTest() {

    /**
     * PrintedJobs is a single object for the whole process, so without clearing it here it would
     * still hold job names from an earlier test.
     */
    @Before fun setUp() { PrintedJobs.names.clear() }

    /**
     * Polls for up to 10 seconds until no node holds the text, and throws if any node still does
     * after that.
     */
    private fun waitGone(text: String) = compose.waitUntil(10000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }
    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    /**
     * Returns an ISO date string, so with offset 3 it gives the date three days before today.
     */
    private fun day(offset: Long) = LocalDate.now().minusDays(offset).toString()

    /**
     * Every record goes to the Kas account. Incomes are dated today, expenses are dated the given
     * number of days back, and expenses are marked "Pribadi". getOrThrow fails the test if the
     * backend refuses a record.
     */
    private fun record(repo: WarungRepository, incomes: List<Pair<String, Double>>, expenses: List<Triple<Long, String, Double>>) = runBlocking {
        val kas = repo.getAccounts().getOrThrow().first { it.name == "Kas" }.id
        incomes.forEach { (cat, amt) -> repo.createIncome(IncomeRequest(day(0), cat, "", amt, kas)).getOrThrow() }
        expenses.forEach { (ago, cat, amt) -> repo.createExpense(ExpenseRequest(day(ago), cat, "", "Pribadi", amt, kas)).getOrThrow() }
    }

    @Test
    fun dashboardSummarisesRecordedDataAndEditsAndDeletesTransactions() {
        val repo = TestBackend.register(stub, "fani", "personal")
        record(repo, listOf("Gaji" to 200000.0), listOf(Triple(0L, "Makan", 30000.0)))
        launch()
        // Accounts 150.000 + income 200.000 − expense 30.000.
        waitFor("Rp 320.000")
        compose.onNodeWithText("Total Saldo").assertExists()
        compose.onNodeWithText("Rp 170.000").assertExists() // Sisa Dana Bersih

        compose.onNodeWithContentDescription("Cari").performScrollTo().performClick()
        // The lowercase query still matches the "Gaji" income, because the single remaining edit
        // button then opens Edit Pemasukan.
        compose.onNodeWithText("Cari transaksi…").performTextInput("gaji")
        waitGone("Makan")
        // onNodeWithContentDescription needs exactly one match, so the filter must leave a single
        // transaction.
        compose.onNodeWithContentDescription("Ubah transaksi").performScrollTo().performClick()
        waitFor("Edit Pemasukan")
        compose.onNodeWithText("Jumlah (Rp)").performTextReplacement("250000")
        compose.onNodeWithText("Simpan").performClick()
        TestBackend.waitUntil { runBlocking { repo.getIncomes().getOrThrow().single().amount } == 250000.0 }
        // 150.000 + 250.000 − 30.000 = 370.000.
        waitFor("Rp 370.000")

        compose.onNodeWithContentDescription("Cari").performScrollTo().performClick()
        // "Pengeluaran" appears in more than one place, and isSelectable narrows the match to the
        // filter chip.
        compose.onNode(hasText("Pengeluaran") and isSelectable()).performScrollTo().performClick()
        waitGone("Gaji")
        compose.onNodeWithContentDescription("Ubah transaksi").performScrollTo().performClick()
        waitFor("Edit Pengeluaran")
        compose.onNodeWithText("Hapus").performClick()
        TestBackend.waitUntil { runBlocking { repo.getExpenses().getOrThrow() }.isEmpty() }
        waitFor("Belum ada transaksi yang cocok.")
        // With the expense gone, 150.000 + 250.000 = 400.000.
        waitFor("Rp 400.000")

        // Quick actions: the last opens the sheet of pages, the others open their page.
        compose.onNodeWithText("Lainnya").performScrollTo().performClick()
        waitFor("Utang")
        Espresso.pressBack()
        waitGone("Utang")
        // The negated isSelectable picks the "Transfer" quick action rather than a selectable node
        // with the same text.
        compose.onNode(hasText("Transfer") and !isSelectable()).performScrollTo().performClick()
        waitFor("Transfer Saldo")
    }

    @Test
    fun walletAddsEditsDeletesAccountsAndHidesBalances() {
        val repo = TestBackend.register(stub, "gita", "personal")
        fun accounts() = runBlocking { repo.getAccounts().getOrThrow() }
        launch()
        waitFor("Dompet")
        compose.onNodeWithText("Dompet").performClick()
        // The 100.000 card is Kas, and seeing it shows the wallet's accounts have loaded.
        waitFor("Rp 100.000")
        compose.onNodeWithText("Akun").performClick()
        compose.onNodeWithText("Nama Akun (Cth: Gopay, BNI)").performTextInput("Gopay")
        compose.onNodeWithText("Saldo Awal").performTextInput("25000")
        compose.onNodeWithText("Tambahkan").performClick()
        TestBackend.waitUntil { accounts().any { it.name == "Gopay" } }
        // A new account's displayed balance equals the opening balance that was entered.
        assertEquals(25000.0, accounts().single { it.name == "Gopay" }.displayBalance, 0.0)

        // Cards run by balance: Kas, Bank, Gopay.
        compose.waitUntil(10000) { compose.onAllNodesWithContentDescription("Edit").fetchSemanticsNodes().size == 3 }
        // Index 2 is the third card, which is Gopay, the account with the lowest balance.
        compose.onAllNodesWithContentDescription("Edit")[2].performScrollTo().performClick()
        waitFor("Edit Akun: Gopay")
        compose.onNodeWithText("Nama Akun").performTextReplacement("OVO")
        compose.onNodeWithText("Simpan").performClick()
        TestBackend.waitUntil { accounts().any { it.name == "OVO" } }
        waitGone("Gopay") // the dialog has closed and the cards are reloaded
        waitFor("OVO")

        // After the rename, OVO keeps its balance and so stays on the third card.
        compose.onAllNodesWithContentDescription("Delete")[2].performScrollTo().performClick()
        waitFor("Hapus Akun OVO?")
        compose.onNodeWithText("Hapus").performClick()
        waitGone("OVO")
        // Only the two accounts the user started with remain, still in the order Kas, Bank.
        assertEquals(listOf("Kas", "Bank"), accounts().map { it.name })

        // Hiding balances masks the wallet's amounts, and the check on Beranda shows the setting
        // carries over to other pages.
        compose.onNodeWithContentDescription("Sembunyikan saldo").performClick()
        waitGone("Rp 100.000")
        assertTrue(shown("Rp ••••••••"))
        compose.onNodeWithText("Beranda").performClick()
        waitFor("Total Saldo")
        assertTrue(shown("Rp ••••••••") && !shown("Rp 150.000"))
        compose.onNodeWithContentDescription("Tampilkan saldo").performClick()
        waitFor("Rp 150.000")
    }

    @Test
    @Config(shadows = [LoadingWebViewShadow::class, RecordingPrintManagerShadow::class])
    fun reportsFilterByPeriodListTheWeekAndPrintPdf() {
        val repo = TestBackend.register(stub, "hana", "personal")
        // Seeds a 50.000 income today, plus expenses of 20.000 today, 7.000 three days ago and
        // 4.000 forty days ago. That makes 27.000 within seven days and 31.000 in all.
        record(repo, listOf("Gaji" to 50000.0), listOf(Triple(0L, "Makan", 20000.0), Triple(3L, "Transport", 7000.0), Triple(40L, "Pulsa", 4000.0)))
        launch()
        waitFor("Laporan")
        compose.onNodeWithText("Laporan").performClick()
        waitFor("Cetak PDF")

        compose.onNodeWithText("Hari Ini").performClick()
        waitFor("Rp 50.000") // Total Pemasukan
        // The "Hari Ini" period keeps only today's 20.000 expense, so neither the three-day-old
        // entry nor the all-time total appears.
        assertTrue(shown("-Rp 20.000") && !shown("Transport") && !shown("-Rp 31.000"))
        compose.onNodeWithText("-Rp 27.000").assertExists() // Pengeluaran 7 Hari, whatever the period
        // The week's days: today is picked; the day three days back shows its own outgoings.
        val label = LocalDate.now().minusDays(3).format(DateTimeFormatter.ofPattern("EEE", Locale("id", "ID"))).take(3)
        compose.onNodeWithText(label).performClick()
        waitFor("-Rp 7.000")

        compose.onNodeWithText("7 Hari").performClick()
        waitFor("Transport")
        // The 40-day-old Pulsa expense falls outside the seven-day period.
        assertTrue(!shown("Pulsa"))
        compose.onNodeWithText("Semua").performClick()
        waitFor("Pulsa")
        // 20.000 + 7.000 + 4.000 = 31.000.
        compose.onNodeWithText("-Rp 31.000").assertExists()

        compose.onNodeWithText("Cetak PDF").performClick()
        TestBackend.waitUntil { PrintedJobs.names.isNotEmpty() }
        // Exactly one job was started, and its name ends with today's ISO date.
        assertEquals(listOf("Laporan_EvveNex_${day(0)}"), PrintedJobs.names)
        val html = PrintedJobs.html!!
        // The HTML was captured by LoadingWebViewShadow when the report page was loaded.
        assertTrue(html.contains("LAPORAN KEUANGAN · hana") && html.contains("Periode: Semua") && html.contains("-Rp 31.000"))
    }
}

/**
 * Written by the shadows while the app runs and read by the test: print appends each job name, and
 * each page load replaces html.
 */
object PrintedJobs { val names = mutableListOf<String>(); var html: String? = null }

/** The off-screen WebView finishes loading its HTML, as a real one would, and keeps the HTML. */
@Implements(WebView::class)
class LoadingWebViewShadow : ShadowWebView() {
    @Implementation
    override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
        PrintedJobs.html = data
        // Fires the WebView client's page-load callbacks, such as onPageFinished, for the HTML
        // that was just recorded.
        performSuccessfulPageLoadClientCallbacks()
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }
}

/** Records the print jobs the app starts; Robolectric has no print service behind PrintManager. */
@Implements(PrintManager::class)
class RecordingPrintManagerShadow {
    @Implementation
    fun print(printJobName: String, documentAdapter: PrintDocumentAdapter?, attributes: PrintAttributes?): PrintJob? {
        PrintedJobs.names += printJobName
        // No real print job exists, so the caller receives null.
        return null
    }
}
