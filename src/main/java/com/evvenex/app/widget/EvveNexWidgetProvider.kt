/*
 * Shows today's income and expense totals in a home-screen widget. The totals live in one private
 * SharedPreferences cache, and every render reads from it. Totals reach the cache in two ways:
 * addDeltaAndRefresh adds amounts locally, and fetchAndCacheTodayTotals rebuilds them from the
 * server's incomes, sales and expenses. Each render compares the stored date with today's date and
 * shows zero when they differ. onUpdate first draws the cached values and then syncs in the
 * background, while onReceive handles the refresh and privacy-toggle broadcasts, and both paths
 * end in refreshAllWidgets.
 */
package com.evvenex.app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import com.evvenex.app.MainActivity
import com.evvenex.app.QuickEntryActivity
import com.evvenex.app.R
import com.evvenex.app.data.api.RetrofitInstance
import com.evvenex.app.data.api.SessionManager
import com.evvenex.app.data.repository.WarungRepository
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.time.LocalDate
import java.util.Locale
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * EvveNexWidgetProvider — Widget "Pemasukan & Pengeluaran Hari Ini".
 */
class EvveNexWidgetProvider : AppWidgetProvider() {

    /**
     * The widget's own buttons broadcast these actions back to this provider, and onReceive
     * matches on them.
     */
    companion object {
        const val ACTION_REFRESH    = "com.evvenex.app.widget.ACTION_REFRESH"
        const val ACTION_TOGGLE_PRIVACY = "com.evvenex.app.widget.ACTION_TOGGLE_PRIVACY"

        /**
         * These keys all point into one SharedPreferences file, which addDeltaAndRefresh,
         * fetchAndCacheTodayTotals and the privacy toggle write and updateWidgetView reads. Totals
         * are stored as Float, so they pass through float precision.
         */
        private const val PREFS_NAME      = "evvenex_widget_prefs"
        private const val KEY_INCOME_TODAY  = "today_income"
        private const val KEY_EXPENSE_TODAY = "today_expense"
        private const val KEY_HIDDEN        = "widget_hidden"   // privacy toggle
        /**
         * Holds the ISO date (yyyy-MM-dd, from LocalDate.toString) that the cached totals belong
         * to.
         */
        private const val KEY_LAST_DATE     = "last_date"
        private const val KEY_IS_KULAKAN    = "widget_is_kulakan"

        /** Tambah instan ke cache lokal (optimistic update) lalu refresh semua widget. */
        fun addDeltaAndRefresh(context: Context, addIncome: Double = 0.0, addExpense: Double = 0.0) {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val today = LocalDate.now().toString()
            // If the cached date is not today, the running totals restart from zero, so 50000
            // cached yesterday plus addIncome 20000 stores 20000.
            val inc = if (prefs.getString(KEY_LAST_DATE, "") == today) prefs.getFloat(KEY_INCOME_TODAY, 0f).toDouble() else 0.0
            val exp = if (prefs.getString(KEY_LAST_DATE, "") == today) prefs.getFloat(KEY_EXPENSE_TODAY, 0f).toDouble() else 0.0
            // The date and both totals go into one edit, so a reader never sees today's date
            // paired with an old day's totals.
            prefs.edit()
                .putString(KEY_LAST_DATE, today)
                .putFloat(KEY_INCOME_TODAY,  (inc + addIncome).toFloat())
                .putFloat(KEY_EXPENSE_TODAY, (exp + addExpense).toFloat())
                .apply()
            // SharedPreferences.apply updates the in-memory values at once, so the render that
            // follows already reads the new totals.
            refreshAllWidgets(context)
        }

        /** Update semua widget yang terpasang. */
        fun refreshAllWidgets(context: Context) {
            val manager   = AppWidgetManager.getInstance(context)
            val component = ComponentName(context, EvveNexWidgetProvider::class.java)
            // With no widget placed this array is empty and nothing is drawn.
            manager.getAppWidgetIds(component).forEach { id -> updateWidgetView(context, manager, id) }
        }

        /** Fetch data hari ini dari server lalu cache. */
        private fun syncFromServer(context: Context) {
            // This is a fire-and-forget coroutine, and runCatching means a failed fetch leaves the
            // cache and the widgets as they were.
            CoroutineScope(Dispatchers.IO).launch {
                runCatching {
                    fetchAndCacheTodayTotals(context)
                    refreshAllWidgets(context)
                }
            }
        }

        /** Fetch & cache total pemasukan & pengeluaran hari ini.
         *  Juga mengambil usage_mode agar widget bisa menyesuaikan tombol.
         */
        internal suspend fun fetchAndCacheTodayTotals(context: Context) {
            val session    = SessionManager(context.applicationContext)
            // A logged-out session returns without writing, so the widget keeps whatever the cache
            // holds, or zero if its date is stale.
            if (!session.isLoggedIn) return
            val api        = RetrofitInstance.getService(session)
            val repo       = WarungRepository(api, session)
            val today      = LocalDate.now().toString()

            // A failed list fetch returns without writing, so the cached totals and their deltas
            // stay. Records match today by prefix, so date-time strings that begin with today's
            // date also count.
            val incomes      = repo.getIncomes().getOrElse   { return }
                                   .filter { it.date.startsWith(today) }.sumOf { it.amount.toDouble() }
            // Sales count toward income through selling_price_total, so incomes of 30000 and sales
            // of 70000 store an income of 100000.
            val sales        = repo.getSales().getOrElse     { return }
                                   .filter { it.date.startsWith(today) }.sumOf { it.selling_price_total.toDouble() }
            val expenses     = repo.getExpenses().getOrElse  { return }
                                   .filter { it.date.startsWith(today) }.sumOf { it.amount.toDouble() }

            // Cek usage_mode untuk menyesuaikan tampilan tombol kulakan
            val profile = repo.getProfile().getOrNull()
            // If the profile fetch fails, the result is null and this gives false, which hides the
            // kulakan button.
            val isKulakanMode = profile?.usage_mode == "kulakan"

            // Server totals overwrite the cache outright and replace any deltas added earlier
            // through addDeltaAndRefresh.
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_LAST_DATE, today)
                .putFloat(KEY_INCOME_TODAY,  (incomes + sales).toFloat())
                .putFloat(KEY_EXPENSE_TODAY, expenses.toFloat())
                .putBoolean(KEY_IS_KULAKAN, isKulakanMode)
                .apply()
        }

        /** Format Rupiah khusus widget. */
        private fun formatRpWidget(amount: Double): String {
            // The separators are set explicitly, so a dot always groups thousands whatever the
            // device locale.
            val symbols = DecimalFormatSymbols(Locale("id", "ID")).apply {
                groupingSeparator = '.'
                decimalSeparator  = ','
            }
            // The amount is rounded to whole rupiah because the pattern has no decimal digits, so
            // 1234567.6 becomes "Rp 1.234.568".
            val rounded = amount.roundToLong()
            val fmt = DecimalFormat("#,##0", symbols)
            val abs = fmt.format(Math.abs(rounded))
            // The sign comes from the unrounded amount with a -0.5 threshold, so -0.4 shows "Rp 0"
            // rather than "-Rp 0", and -1234.7 shows "-Rp 1.235".
            return if (amount < -0.5) "-Rp $abs" else "Rp $abs"
        }

        /**
         * Update RemoteViews satu widget.
         * Tombol Kulakan hanya ditampilkan bila usage_mode aktif adalah kulakan.
         */
        private fun updateWidgetView(context: Context, manager: AppWidgetManager, appWidgetId: Int) {
            val prefs     = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val today     = LocalDate.now().toString()
            // A stale date makes the widget show zeros without clearing the stored values, and the
            // next delta or sync overwrites them.
            val isToday   = prefs.getString(KEY_LAST_DATE, "") == today
            val income    = if (isToday) prefs.getFloat(KEY_INCOME_TODAY,  0f).toDouble() else 0.0
            val expense   = if (isToday) prefs.getFloat(KEY_EXPENSE_TODAY, 0f).toDouble() else 0.0
            // The hidden flag is not tied to a date, so privacy mode carries over across days
            // until it is toggled.
            val hidden    = prefs.getBoolean(KEY_HIDDEN, false)
            val isKulakan = prefs.getBoolean(KEY_IS_KULAKAN, false)

            // A fresh RemoteViews is built on every call, so each text, visibility and click
            // handler below must be set again here.
            val views = RemoteViews(context.packageName, R.layout.widget_buku_harian)

            // ── Angka pemasukan & pengeluaran ────────────────────────────
            views.setTextViewText(
                R.id.widget_income_today,
                if (hidden) "Rp ••••••" else formatRpWidget(income)
            )
            views.setTextViewText(
                R.id.widget_expense_today,
                if (hidden) "Rp ••••••" else formatRpWidget(expense)
            )

            // ── Tombol privacy ────────────────────────────────────────────
            views.setTextViewText(
                R.id.widget_btn_privacy,
                if (hidden) "Tampil" else "Sembunyi"
            )

            // ── Tombol Kulakan hanya tampil di mode kulakan ───────────────
            views.setViewVisibility(
                R.id.widget_btn_add_kulakan,
                if (isKulakan) View.VISIBLE else View.GONE
            )

            // ── Buka app saat judul diklik ────────────────────────────────
            val openAppIntent = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            val openAppPi = PendingIntent.getActivity(
                context, 100, openAppIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            views.setOnClickPendingIntent(R.id.widget_title, openAppPi)

            // ── Tombol Pemasukan ──────────────────────────────────────────
            val incomeIntent = Intent(context, QuickEntryActivity::class.java).apply {
                // The EXTRA_TYPE value is the only thing that tells these three QuickEntryActivity
                // intents apart.
                putExtra(QuickEntryActivity.EXTRA_TYPE, "income")
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            // Intent equality ignores extras, so the distinct request codes (101, 102 and 105) are
            // what stop these PendingIntents from collapsing into one that would carry a single
            // EXTRA_TYPE.
            val incomePi = PendingIntent.getActivity(
                context, 101, incomeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            views.setOnClickPendingIntent(R.id.widget_btn_add_income, incomePi)

            // ── Tombol Pengeluaran ────────────────────────────────────────
            val expenseIntent = Intent(context, QuickEntryActivity::class.java).apply {
                putExtra(QuickEntryActivity.EXTRA_TYPE, "expense")
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            val expensePi = PendingIntent.getActivity(
                context, 102, expenseIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            views.setOnClickPendingIntent(R.id.widget_btn_add_expense, expensePi)

            // ── Tombol Tambah Kulakan (mode kulakan) ──────────────────────
            val kulakanIntent = Intent(context, QuickEntryActivity::class.java).apply {
                putExtra(QuickEntryActivity.EXTRA_TYPE, "kulakan")
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            val kulakanPi = PendingIntent.getActivity(
                context, 105, kulakanIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            views.setOnClickPendingIntent(R.id.widget_btn_add_kulakan, kulakanPi)

            // ── Tombol privacy toggle ─────────────────────────────────────
            val privacyIntent = Intent(context, EvveNexWidgetProvider::class.java).apply {
                action = ACTION_TOGGLE_PRIVACY
            }
            val privacyPi = PendingIntent.getBroadcast(
                context, 103, privacyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            views.setOnClickPendingIntent(R.id.widget_btn_privacy, privacyPi)

            // ── Tombol refresh ────────────────────────────────────────────
            val refreshIntent = Intent(context, EvveNexWidgetProvider::class.java).apply {
                action = ACTION_REFRESH
            }
            val refreshPi = PendingIntent.getBroadcast(
                context, 104, refreshIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            views.setOnClickPendingIntent(R.id.widget_btn_refresh, refreshPi)

            // The update replaces the views of this one widget id only.
            manager.updateAppWidget(appWidgetId, views)
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Cached values are drawn at once, and then the background sync redraws every widget when
        // its fetch succeeds.
        appWidgetIds.forEach { id -> updateWidgetView(context, appWidgetManager, id) }
        syncFromServer(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The superclass dispatches the standard widget broadcasts, such as routing update
        // broadcasts to onUpdate, and custom actions fall through to the when below.
        super.onReceive(context, intent)
        when (intent.action) {
            ACTION_REFRESH -> {
                // goAsync keeps the broadcast alive while the IO coroutine runs, and finally calls
                // finish even when the fetch throws.
                goAsync().let { pending ->
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            fetchAndCacheTodayTotals(context)
                            refreshAllWidgets(context)
                        } finally {
                            pending.finish()
                        }
                    }
                }
            }
            ACTION_TOGGLE_PRIVACY -> {
                val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                // A missing flag defaults to false, so the amounts start out visible.
                val current = prefs.getBoolean(KEY_HIDDEN, false)
                // The flag is flipped locally and every widget is redrawn from the cache, with no
                // server call.
                prefs.edit().putBoolean(KEY_HIDDEN, !current).apply()
                refreshAllWidgets(context)
            }
        }
    }
}
