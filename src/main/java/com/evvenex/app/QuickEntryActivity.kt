/*
 * Shows a Compose quick-entry overlay for recording one expense or income. It builds a
 * SessionManager, the ApiService made from it and a WarungRepository, then hands them to
 * QuickEntryOverlay. All three overlay callbacks end by finishing the activity: onOpenMain hands
 * off to MainActivity, onSaved updates the home-screen widget totals and shows the result message,
 * and onClose just dismisses.
 */
package com.evvenex.app

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.evvenex.app.data.api.RetrofitInstance
import com.evvenex.app.data.api.SessionManager
import com.evvenex.app.data.repository.WarungRepository
import com.evvenex.app.ui.theme.EvveNexTheme
import com.evvenex.app.widget.EvveNexWidgetProvider

/**
 * QuickEntryActivity — Jetpack Compose overlay quick-entry.
 * Mendukung Expense dan Income tanpa perlu buka panel penuh.
 */
class QuickEntryActivity : ComponentActivity() {

    companion object {
        const val EXTRA_TYPE = "extra_type"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to "expense" when the launching intent carries no EXTRA_TYPE string, so a
        // plain launch opens in expense mode.
        val initialType = intent?.getStringExtra(EXTRA_TYPE) ?: "expense"
        val sessionManager = SessionManager(applicationContext)
        val apiService = RetrofitInstance.getService(sessionManager)
        val repository = WarungRepository(apiService, sessionManager)

        setContent {
            EvveNexTheme {
                val isLoggedIn = sessionManager.isLoggedIn()
                QuickEntryOverlay(
                    initialType = initialType,
                    isLoggedIn = isLoggedIn,
                    repository = repository,
                    onOpenMain = {
                        val intent = Intent(this@QuickEntryActivity, MainActivity::class.java).apply {
                            // CLEAR_TOP removes activities above an existing MainActivity instead
                            // of stacking a second copy on top of the task.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        }
                        startActivity(intent)
                        finish()
                    },
                    onSaved = { isIncome, amount, message ->
                        if (amount > 0) {
                            // Zero or negative amounts skip the widget update but still show the
                            // message and close; for an income of 50000.0 the widget gets
                            // incomeDelta 50000.0 and expenseDelta 0.0.
                            EvveNexWidgetProvider.addDeltaAndRefresh(
                                applicationContext,
                                incomeDelta = if (isIncome) amount else 0.0,
                                expenseDelta = if (!isIncome) amount else 0.0
                            )
                        }
                        Toast.makeText(this@QuickEntryActivity, message, Toast.LENGTH_SHORT).show()
                        finish()
                    },
                    onClose = {
                        finish()
                    }
                )
            }
        }
    }
}
