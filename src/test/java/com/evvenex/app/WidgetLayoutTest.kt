/*
 * Resource wiring: the widget layout merged by aapt inflates under Robolectric, and its views
 * carry the ids that the given R.java pins.
 */
package com.evvenex.app

import android.view.LayoutInflater
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs under Robolectric so the merged resources and a working LayoutInflater are available
 * without a device.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetLayoutTest {
    @Test
    fun widgetLayoutInflatesWithGivenIds() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Inflating with a null parent applies no parent layout params, so the returned view is
        // the layout's own top view.
        val root = LayoutInflater.from(context).inflate(R.layout.widget_buku_harian, null)
        // The root view's id must equal this fixed integer, so a resource change that renumbers
        // the ids fails here first.
        assertEquals(0x7f05005e, root.id)
        // Each listed id must be found somewhere in the inflated tree; on failure the message
        // carries the missing id's integer.
        listOf(
            R.id.widget_title, R.id.widget_income_today, R.id.widget_expense_today,
            R.id.widget_btn_add_income, R.id.widget_btn_add_expense, R.id.widget_btn_add_kulakan,
            R.id.widget_btn_refresh, R.id.widget_btn_privacy,
        ).forEach { assertNotNull("view $it", root.findViewById<TextView>(it)) }
        // The app name must resolve from the merged string resources.
        assertEquals("EvveNex", context.getString(R.string.app_name))
    }
}
