/*
 * The Debts page (from the "Menu lainnya" sheet) and the Savings page (from the dock) through
 * MainActivity against the backend stand-in: record a debt and pay it off in parts, a payment above
 * the remaining amount; edit and delete a debt and a payment; create a savings goal (not without a
 * name), deposit and withdraw.
 */
package com.evvenex.app

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.evvenex.app.data.model.DebtPaymentRequest
import com.evvenex.app.data.model.DebtRequest
import com.evvenex.app.data.repository.WarungRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each test registers the user "rina" in personal mode through TestBackend and then drives the
 * Compose UI opened by the inherited launch(). Afterwards it reads the same account's data back
 * through the shared repo to check what the backend stored. show, tap, openDebts and pickDebt
 * build on one another. show scrolls the page's scrollable node until the text exists, tap adds a
 * click to that, and the navigation helpers each finish by waiting for a heading that the next
 * step depends on. The second test seeds its debt and payment through the repository instead of
 * the form, so it can start on the edit and delete controls.
 */
@RunWith(RobolectricTestRunner::class)
class DebtsSavingsTest : StandInScreenTest() {
    /**
     * Set again in setUp for every test, and used both to seed data and to read the backend's
     * records without going through the screen.
     */
    private lateinit var repo: WarungRepository

    /**
     * Registration also logs the user in, so launch() opens the main pages rather than the login
     * form.
     */
    @Before fun setUp() { repo = TestBackend.register(stub, "rina", "personal") }

    /** Waits until the page's list, scrolled as needed, shows [text]. */
    private fun show(text: String) {
        // The inner runCatching turns a failed scroll, which happens when the list or the text
        // isn't there yet, into another poll. The outer one swallows the timeout, so waitFor still
        // runs and gives the failure its own message.
        runCatching { compose.waitUntil(10000) { runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text)) }.isSuccess } }
        waitFor(text)
    }
    /**
     * show only brings the item into the lazy list's composition, so the node is then scrolled
     * into view before it is clicked.
     */
    private fun tap(text: String) { show(text); compose.onNodeWithText(text).performScrollTo().performClick() }
    /**
     * getOrThrow makes a refused or failed request fail the test instead of looking like an empty
     * list.
     */
    private fun debts() = runBlocking { repo.getDebts().getOrThrow() }

    /**
     * Waiting for "Profil" confirms the main navigation has loaded before the sheet is opened. The
     * method ends only once the new-debt form's heading is shown.
     */
    private fun openDebts() {
        launch()
        waitFor("Profil")
        compose.onNodeWithContentDescription("Menu lainnya").performClick()
        waitFor("Utang")
        compose.onNodeWithText("Utang").performClick()
        waitFor("FORM UTANG BARU")
    }

    /**
     * The label must match the picker row exactly, including the debt's date and its remaining
     * amount at that moment.
     */
    private fun pickDebt(label: String) {
        tap("Pilih utang yang akan dibayar")
        waitFor(label)
        compose.onNodeWithText(label).performClick()
    }

    @Test
    fun recordDebtThenPayPartAndTheRestAboveRemaining() {
        openDebts()
        compose.onNodeWithText("Nama Pemberi Utang").performTextInput("Toko Sinar")
        compose.onNodeWithText("Nominal Utang").performTextInput("100000")
        tap("Simpan Utang Baru")
        show("Sisa: Rp 100.000")
        show("1 utang aktif • Total Rp 100.000")
        // The picker label contains the debt's date, so the date is read back from the backend
        // instead of being computed in the test.
        val today = debts().single().date

        tap("Bayar Utang Baru")
        pickDebt("Toko Sinar $today (Sisa: Rp 100.000)")
        compose.onNodeWithText("Nominal Pembayaran").performTextReplacement("40000")
        tap("Simpan Pembayaran")
        show("Sisa: Rp 60.000")
        show("Bayar: Rp 40.000")
        // Only 40.000 of the 100.000 has been paid, so the remaining 60.000 keeps the debt unpaid.
        assertEquals("BELUM LUNAS", debts().single().status)

        // Picking the debt pre-fills its remaining amount; any positive amount is sent, even above it.
        pickDebt("Toko Sinar $today (Sisa: Rp 60.000)")
        // The pre-filled 60.000 is replaced with 70.000, which leaves a remaining amount of 60.000
        // − 70.000 = −10.000.
        compose.onNodeWithText("Nominal Pembayaran").assertTextContains("60.000").performTextReplacement("70000")
        tap("Simpan Pembayaran")
        show("LUNAS")
        // The debt now counts as paid off and is no longer active, yet the header total still
        // includes its remaining −10.000.
        show("0 utang aktif • Total -Rp 10.000")
        debts().single().let { assertEquals(-10000.0, it.remaining, 0.0); assertEquals("LUNAS", it.status) }
        // With no active debt left, the picker has nothing to pay.
        tap("Pilih utang yang akan dibayar")
        waitFor("Tidak ada utang aktif")
    }

    @Test
    fun editAndDeleteDebtAndPayment() {
        // The data is seeded directly: a 100.000 debt and a 40.000 payment, both on the Kas
        // account, which leaves 60.000 remaining.
        runBlocking {
            val kas = repo.getAccounts().getOrThrow().first { it.name == "Kas" }.id
            repo.createDebt(DebtRequest("Toko Sinar", "2025-01-10", 100000.0, account_id = kas)).getOrThrow()
            // The payment needs the debt's id, so it can only be created once the debt exists.
            repo.createDebtPayment(DebtPaymentRequest(debts().single().id, "2025-01-20", 40000.0, kas)).getOrThrow()
        }
        openDebts()
        show("Bayar: Rp 40.000")

        // Button 0 on a row opens its edit dialog, and button 1 deletes the row, as the later
        // steps show.
        rowButton("Sisa: Rp 60.000", 0).performClick()
        inDialog("Nama Pemberi Utang").performTextReplacement("Toko Baru")
        inDialog("Nominal Utang").performTextReplacement("120000")
        inDialog("Simpan").performClick()
        // 120.000 borrowed minus the 40.000 already paid leaves 80.000.
        show("Sisa: Rp 80.000")
        debts().single().let { assertEquals("Toko Baru", it.lender); assertEquals(120000.0, it.amount, 0.0) }

        rowButton("Bayar: Rp 40.000", 0).performClick()
        // The payment dialog already shows the renamed lender, so the debt edit reached the
        // payment's view.
        inDialog("Utang: Toko Baru").assertExists()
        inDialog("Nominal Pembayaran").performTextReplacement("50000")
        inDialog("Simpan").performClick()
        show("Bayar: Rp 50.000")
        // Raising the payment to 50.000 leaves 120.000 − 50.000 = 70.000.
        show("Sisa: Rp 70.000")

        // Deleting the only payment returns the remaining amount to the full 120.000.
        rowButton("Bayar: Rp 50.000", 1).performClick()
        show("Belum ada riwayat pembayaran utang.")
        show("Sisa: Rp 120.000")
        rowButton("Sisa: Rp 120.000", 1).performClick()
        show("Belum ada catatan utang.")
        assertEquals(0, debts().size)
    }

    @Test
    fun savingsGoalCreateDepositWithdraw() {
        launch()
        waitFor("Profil")
        compose.onNodeWithText("Tabungan").performClick()
        waitFor("Belum ada tujuan tabungan.")
        tap("+ Tujuan Baru")
        compose.onNodeWithText("Nominal target").performTextInput("100000")
        // With a target entered but no name, the create button stays disabled.
        compose.onNodeWithText("Buat").assertIsNotEnabled()
        compose.onNodeWithText("Nama tujuan").performTextInput("  Motor ")
        compose.onNodeWithText("Buat").assertIsEnabled().performClick()
        waitFor("0%")
        assertEquals("Motor", runBlocking { repo.getSavingsGoals().getOrThrow().single().name })

        tap("Setor")
        inDialog("Setor ke: Motor").assertExists()
        compose.onNodeWithText("Nominal").performTextInput("60000")
        compose.onNodeWithText("Simpan").performClick()
        // 60.000 saved against a 100.000 target shows 60%.
        waitFor("60%")
        compose.onNodeWithText("1 target aktif · 0 tercapai · Target Rp 100.000").assertExists()

        tap("Tarik")
        inDialog("Tarik dari: Motor").assertExists()
        compose.onNodeWithText("Nominal").performTextInput("10000")
        compose.onNodeWithText("Simpan").performClick()
        // Withdrawing 10.000 leaves 50.000, which is 50% of the target.
        waitFor("50%")
        assertEquals(50000.0, runBlocking { repo.getSavingsGoals().getOrThrow().single().current_amount }, 0.0)
    }
}
