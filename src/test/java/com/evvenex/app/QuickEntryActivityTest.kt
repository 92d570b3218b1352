/*
 * The quick-entry overlay as the widget opens it (QuickEntryActivity with extra_type), against the
 * backend stand-in: an expense (refused while empty) that grows the widget's expense total, other
 * income, kulakan (which leaves the widget's expense as it was) and a sale with its stock check, and
 * the logged-out hand-off to the app.
 */
package com.evvenex.app

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evvenex.app.data.model.ExpenseRequest
import com.evvenex.app.data.model.ProductCreateRequest
import com.evvenex.app.data.repository.WarungRepository
import com.evvenex.app.widget.EvveNexWidgetProvider
import com.evvenex.stub.BackendStub
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class QuickEntryActivityTest {
    // Runs after the compose rule has torn down: idles what its teardown queued on the main looper,
    // which would otherwise be dropped and stall Compose's UI dispatcher for the next test.
    @get:Rule(order = 0) val drain = object : ExternalResource() { override fun after() = ShadowLooper.idleMainLooper() }
    // The overlay saves in a rememberCoroutineScope coroutine; a standard test dispatcher resumes it
    // on the main thread (as Android's UI dispatcher does), where the activity toasts and finishes.
    @get:Rule(order = 1) val compose = createEmptyComposeRule(StandardTestDispatcher())
    private lateinit var stub: BackendStub
    private var scenario: ActivityScenario<QuickEntryActivity>? = null
    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    private val today = LocalDate.now().toString()

    @Before fun setUp() { stub = TestBackend.start() }
    @After fun tearDown() { scenario?.close(); stub.stop() }

    private fun launch(type: String) {
        scenario = ActivityScenario.launch(Intent(context, QuickEntryActivity::class.java).putExtra(QuickEntryActivity.EXTRA_TYPE, type))
    }

    /** Waits until the profile (and products) have loaded and enabled the submit button [label]. */
    private fun ready(label: String) =
        compose.waitUntil(10000) { compose.onAllNodes(hasText(label) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
    private fun submit(label: String) { ready(label); compose.onNodeWithText(label).performScrollTo().performClick() }
    private fun until(condition: () -> Boolean) = compose.waitUntil(10000, condition)

    /** Places the home-screen widget; the returned function reads one of its text views. */
    private fun placeWidget(): (Int) -> String {
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val widgetId = widgets.createWidget(EvveNexWidgetProvider::class.java, R.layout.widget_buku_harian)
        return { id -> (widgets.getViewFor(widgetId).findViewById<View>(id) as TextView).text.toString() }
    }

    private fun <T> server(block: suspend WarungRepository.() -> Result<T>): T = runBlocking { TestBackend.repository().first.block().getOrThrow() }

    @Test
    fun expenseRefusedWhenEmptyThenSavedAndWidgetExpenseGrows() {
        val repo = TestBackend.register(stub, "dewi", "personal")
        val kas = server { getProfile() }.accounts.first { it.name == "Kas" }
        runBlocking { repo.createExpense(ExpenseRequest(today, "Makan", "", "Pribadi", 10000.0, kas.id)).getOrThrow() }
        val shown = placeWidget()
        TestBackend.waitUntil { shown(R.id.widget_expense_today) == "Rp 10.000" }

        launch("expense")
        submit("SIMPAN PENGELUARAN")
        compose.waitForText("Isi nominal lebih dari Rp 0")
        assertEquals(1, server { getExpenses() }.size)

        compose.onNodeWithText("Nominal (Rp)").performTextInput("25000")
        submit("SIMPAN PENGELUARAN")
        until { shown(R.id.widget_expense_today) == "Rp 35.000" }
        assertEquals("Rp 0", shown(R.id.widget_income_today))
        val saved = server { getExpenses() }.first { it.amount == 25000.0 }
        assertEquals(listOf("Bahan Baku", "Pribadi", kas.id), listOf(saved.category, saved.purpose, saved.account_id))
        assertEquals("Pengeluaran Kas: 25.000 • Bahan Baku", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun otherIncomeIsSavedAsIncome() {
        TestBackend.register(stub, "eka", "personal")
        launch("income")
        compose.waitForText("Catat Pemasukan")
        compose.onNodeWithText("Nominal (Rp)").performTextInput("40000")
        submit("SIMPAN PEMASUKAN")
        until { ShadowToast.getTextOfLatestToast() != null }
        val income = server { getIncomes() }.single()
        assertEquals(listOf(40000.0, "Omset harian", today), listOf(income.amount, income.category, income.date))
    }

    @Test
    fun kulakanSavesPurchaseAndSaleChecksStock() {
        TestBackend.register(stub, "fajar", "kulakan")
        server { createProduct(ProductCreateRequest("Gula", "kg", 10.0, 10000.0, 12000.0)) }
        val kasId = server { getProfile() }.accounts.first().id
        server { createExpense(ExpenseRequest(today, "Makan", "", "Pribadi", 10000.0, kasId)) }
        val shown = placeWidget()
        TestBackend.waitUntil { shown(R.id.widget_expense_today) == "Rp 10.000" }

        launch("kulakan")
        compose.waitForText("Catat Kulakan Cepat")
        ready("SIMPAN KULAKAN")
        compose.onNodeWithText("Barang").performClick()
        compose.waitForText("Gula")
        compose.onNodeWithText("Gula").performClick()
        compose.onNodeWithText("kg").performTextReplacement("5")
        compose.onNodeWithText("Total Penjualan").performTextReplacement("60000")
        submit("SIMPAN KULAKAN")
        until { ShadowToast.getTextOfLatestToast() != null }
        val purchase = server { getPurchases() }.single()
        assertEquals(listOf(5.0, 60000.0), listOf(purchase.qty, purchase.total_amount))
        // total_cost and hpp come from the stand-in's purchase reply: (10 × 10000 + 60000) / 15.
        assertEquals("Pengeluaran Kas: 60.000 • Gula +5 kg\nHPP: 10.666", ShadowToast.getTextOfLatestToast())
        // The widget's server totals leave purchases out, so a kulakan leaves its expense as it was.
        assertEquals("Rp 10.000", shown(R.id.widget_expense_today))
        scenario?.close()

        launch("income")
        compose.waitForText("Penjualan Barang")
        ready("SIMPAN PENJUALAN")
        compose.onNodeWithText("Barang").performClick()
        compose.waitForText("Gula")
        compose.onNodeWithText("Gula").performClick()
        compose.onNodeWithText("kg").performTextReplacement("20")
        submit("SIMPAN PENJUALAN")
        compose.waitForText("Stok tidak cukup (tersedia 15 kg)")
        compose.onNodeWithText("kg").performTextReplacement("2")
        submit("SIMPAN PENJUALAN")
        until { server { getSales() }.isNotEmpty() }
        val sale = server { getSales() }.single()
        assertEquals(listOf(2.0, 24000.0), listOf(sale.qty, sale.selling_price_total))
    }

    @Test
    fun loggedOutOffersToOpenTheApp() {
        launch("expense")
        compose.waitForText("Buka EvveNex")
        compose.onNodeWithText("SIMPAN PENGELUARAN").assertDoesNotExist()
        compose.onNodeWithText("Buka EvveNex").performClick()
        val started = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
    }
}
