/*
 * The home-screen widget placed through Robolectric's AppWidgetManager, against the backend
 * stand-in: today's totals fetched on update, the kulakan button following the usage mode on
 * refresh, the buttons' targets, and the privacy toggle.
 */
package com.evvenex.app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.evvenex.app.MainActivity
import com.evvenex.app.QuickEntryActivity
import com.evvenex.app.R
import com.evvenex.app.TestBackend
import com.evvenex.app.data.model.ExpenseRequest
import com.evvenex.app.data.model.IncomeRequest
import com.evvenex.app.data.model.ProductCreateRequest
import com.evvenex.app.data.model.SaleRequest
import com.evvenex.app.data.model.UpdateProfileRequest
import com.evvenex.stub.BackendStub
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EvveNexWidgetProviderTest {
    private lateinit var stub: BackendStub
    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(context))
    /**
     * This is the id of the widget placed in setUp; view() uses it to read that widget's current
     * views.
     */
    private var widgetId = 0

    /**
     * Seeds the server before placing the widget, so the update run when the widget is placed
     * already finds today's records; the tests then only wait for the totals to show.
     */
    @Before fun setUp() {
        stub = TestBackend.start()
        val repo = TestBackend.register(stub, "gita", "personal")
        val today = LocalDate.now().toString()
        runBlocking {
            val kas = repo.getProfile().getOrThrow().accounts.first()
            // Today's 30000 income counts toward the widget; yesterday's 99000 is there to prove
            // that other dates are left out.
            repo.createIncome(IncomeRequest(today, "Gaji", "", 30000.0, kas.id)).getOrThrow()
            repo.createIncome(IncomeRequest(LocalDate.now().minusDays(1).toString(), "Gaji", "", 99000.0, kas.id)).getOrThrow()
            val gula = repo.createProduct(ProductCreateRequest("Gula", "kg", 10.0, 10000.0, 12000.0)).getOrThrow().id!!
            // A sale of 2 kg totalling 20000 today also counts as income on the widget.
            repo.createSale(SaleRequest(today, gula, 2.0, 20000.0, kas.id)).getOrThrow()
            repo.createExpense(ExpenseRequest(today, "Makan", "", "Pribadi", 12000.0, kas.id)).getOrThrow()
        }
        widgetId = widgets.createWidget(EvveNexWidgetProvider::class.java, R.layout.widget_buku_harian)
    }
    @After fun tearDown() { stub.stop() }

    /**
     * The !! makes a missing view fail the test at this point.
     */
    private fun view(id: Int): View = widgets.getViewFor(widgetId).findViewById<View>(id)!!
    private fun shown(id: Int) = (view(id) as TextView).text.toString()
    /**
     * The broadcast names the provider class, so only the widget provider receives the action.
     */
    private fun broadcast(action: String) = context.sendBroadcast(Intent(context, EvveNexWidgetProvider::class.java).setAction(action))

    @Test
    fun updateShowsTodayTotalsAndRefreshFollowsUsageMode() {
        // Income is 30000 + 20000 from the sale = 50000, with yesterday's 99000 left out, and the
        // expense is 12000.
        TestBackend.waitUntil { shown(R.id.widget_income_today) == "Rp 50.000" && shown(R.id.widget_expense_today) == "Rp 12.000" }
        // In personal mode the kulakan button is hidden.
        assertEquals(View.GONE, view(R.id.widget_btn_add_kulakan).visibility)

        // Only the server profile changes here; the widget shows the kulakan button only after the
        // refresh broadcast re-reads the mode.
        runBlocking { TestBackend.repository().first.updateProfile(UpdateProfileRequest(usage_mode = "kulakan")).getOrThrow() }
        broadcast(EvveNexWidgetProvider.ACTION_REFRESH)
        TestBackend.waitUntil { view(R.id.widget_btn_add_kulakan).visibility == View.VISIBLE }

        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        // Each add button must open QuickEntryActivity with the matching type extra, which the
        // quick-entry screen reads to choose its form.
        listOf(R.id.widget_btn_add_income to "income", R.id.widget_btn_add_expense to "expense", R.id.widget_btn_add_kulakan to "kulakan")
            .forEach { (button, type) ->
                view(button).performClick()
                // nextStartedActivity takes the intent off the queue, so each loop pass reads the
                // start caused by its own click.
                val started = app.nextStartedActivity
                assertEquals(QuickEntryActivity::class.java.name to type, started.component?.className to started.getStringExtra(QuickEntryActivity.EXTRA_TYPE))
            }
        // The title opens the main app instead of a quick-entry form.
        view(R.id.widget_title).performClick()
        assertEquals(MainActivity::class.java.name, app.nextStartedActivity.component?.className)
    }

    @Test
    fun privacyBroadcastHidesAndShowsTotals() {
        TestBackend.waitUntil { shown(R.id.widget_income_today) == "Rp 50.000" && shown(R.id.widget_expense_today) == "Rp 12.000" }
        // The first toggle masks both totals and changes the privacy button's label to "Tampil";
        // the second toggle shows the real totals again.
        broadcast(EvveNexWidgetProvider.ACTION_TOGGLE_PRIVACY)
        TestBackend.waitUntil { shown(R.id.widget_income_today) == "Rp ••••••" }
        assertEquals(listOf("Rp ••••••", "Tampil"), listOf(shown(R.id.widget_expense_today), shown(R.id.widget_btn_privacy)))
        broadcast(EvveNexWidgetProvider.ACTION_TOGGLE_PRIVACY)
        TestBackend.waitUntil { shown(R.id.widget_income_today) == "Rp 50.000" }
    }

    @Test
    fun refreshWhileOfflineKeepsCachedTotalsAndDeltas() {
        TestBackend.waitUntil { shown(R.id.widget_income_today) == "Rp 50.000" && shown(R.id.widget_expense_today) == "Rp 12.000" }
        // Adds a 3000 expense to the widget's local totals while the server can still be reached.
        EvveNexWidgetProvider.addDeltaAndRefresh(context, addExpense = 3000.0)
        // With the server stopped, the fetch below cannot reach it.
        stub.stop()
        // The failed fetch must leave the cached totals and the local delta in place.
        runBlocking { EvveNexWidgetProvider.fetchAndCacheTodayTotals(context) } // what the refresh button runs
        EvveNexWidgetProvider.refreshAllWidgets(context)
        // Income stays 50000 and the expense shows 12000 + 3000 = 15000 after the redraw.
        assertEquals(listOf("Rp 50.000", "Rp 15.000"), listOf(shown(R.id.widget_income_today), shown(R.id.widget_expense_today)))
    }
}
