/*
 * The money pages through MainActivity against the backend stand-in: incomes and sales, expenses,
 * transfers with their fee, and the Catat Transaksi form opened from the "Menu lainnya" sheet. Each
 * checks what the stand-in now holds, and each form refuses an empty amount.
 */
package com.evvenex.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import com.evvenex.app.data.model.ProductCreateRequest
import com.evvenex.app.data.repository.WarungRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * start registers the user and, in kulakan mode, also creates the product Gula before launching.
 * Each test opens its form from the sheet and first tries to save without an amount, then waits
 * through idle() and checks that the backend holds nothing. It then saves valid entries, edits and
 * deletes them, and reads the records back through server. Totals are checked with balances(), a
 * map from account name to displayed balance, so every money movement can be checked to the
 * rupiah. node and topShows scroll the page's vertical lazy column, found by page, to reach items
 * that are not composed yet.
 */
@RunWith(RobolectricTestRunner::class)
class MoneyPagesTest : StandInScreenTest() {
    private lateinit var repo: WarungRepository

    private fun start(user: String, mode: String) {
        repo = TestBackend.register(stub, user, mode)
        // The picker shows this product with 10 kg in stock. Selling 2 kg later records 30.000,
        // which is 15.000 per kg.
        if (mode == "kulakan") runBlocking { repo.createProduct(ProductCreateRequest("Gula", "kg", 10.0, 10000.0, 15000.0)).getOrThrow() }
        launch()
        compose.waitForText("Profil")
    }

    /**
     * Requiring a vertical scroll range excludes horizontal scrollers, such as an account strip,
     * which also offer scroll-to-node.
     */
    private val page get() = compose.onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))

    /** Scrolls the page's lazy column to [text] and returns its node. */
    private fun node(text: String): SemanticsNodeInteraction {
        page.performScrollToNode(hasText(text))
        return compose.onNodeWithText(text)
    }

    /** Back at the top of the page (the transfers' account strip), waits for [text]. */
    private fun topShows(text: String) {
        page.performScrollToIndex(0)
        compose.waitForText(text)
    }

    /**
     * Runs the given repository call on repo, blocks until it finishes and unwraps it, so a failed
     * request fails the test.
     */
    private fun <T> server(call: suspend WarungRepository.() -> Result<T>): T = runBlocking { repo.call().getOrThrow() }
    private fun balances() = server { getAccounts() }.associate { it.name to it.displayBalance }
    /** Gives a request that a click might have sent time to reach the stand-in. */
    private fun idle() = (System.currentTimeMillis() + 500).let { end -> TestBackend.waitUntil { System.currentTimeMillis() > end } }

    @Test
    fun incomeAndSaleAreRecordedAndAnIncomeEdited() {
        start("ina", "kulakan")
        openFromSheet("Pengeluaran") // loads the profile (accounts, kulakan mode), as the dashboard does
        compose.waitForText("Akun aktif: Kas")
        openFromSheet("Pemasukan")
        compose.waitForText("Catat Penjualan")

        compose.onNodeWithText("Pilih Barang").performClick()
        // The row for Gula shows the 10 kg stock.
        compose.onNodeWithText("Gula - stok: 10 kg").performClick()
        compose.onNodeWithText("Qty Terjual (kg)").performTextReplacement("2")
        compose.onNodeWithText("Harga Jual").performTextInput("30000")
        // "Catat Penjualan" is also the page heading, so hasClickAction picks out the button.
        compose.onNode(hasText("Catat Penjualan") and hasClickAction()).performClick()
        TestBackend.waitUntil { server { getSales() }.isNotEmpty() }
        val sale = server { getSales() }.single()
        // The entered selling price is stored as the sale's total for the 2 kg sold.
        assertEquals(listOf(2.0, 30000.0), listOf(sale.qty, sale.selling_price_total))

        // The income form is still empty, and idle() gives any request sent by this click time to
        // arrive before the check.
        node("Simpan Pemasukan").performClick()
        idle()
        assertEquals(0, server { getIncomes() }.size)
        node("Kategori/Bucket").performTextInput("Gaji")
        node("Nominal").performTextInput("25000")
        node("Simpan Pemasukan").performClick()
        TestBackend.waitUntil { server { getIncomes() }.isNotEmpty() }
        // Swiping left 600 px from the row's right edge opens its edit dialog.
        node("Rp 25.000").performTouchInput { swipeLeft(startX = centerRight.x, endX = centerRight.x - 600f) }
        compose.waitForText("Edit Pemasukan")
        inDialog("Nominal").performTextReplacement("40000")
        inDialog("Simpan").performClick()
        TestBackend.waitUntil { server { getIncomes() }.singleOrNull()?.amount == 40000.0 }
        assertEquals("Gaji", server { getIncomes() }.single().category)
        // Kas: the opening 100.000, plus the 30.000 sale, plus the 40.000 income after the edit.
        assertEquals(100000.0 + 30000.0 + 40000.0, balances()["Kas"])
    }

    @Test
    fun expenseIsRecordedEditedAndDeleted() {
        start("eko", "personal")
        openFromSheet("Pengeluaran")
        compose.waitForText("Akun aktif: Kas")
        compose.onNodeWithText("Kategori").performTextInput("Makan")
        // Only a category is filled in, so no expense may be saved.
        compose.onNodeWithText("Simpan Pengeluaran").performClick()
        idle()
        assertEquals(0, server { getExpenses() }.size)

        compose.onNodeWithText("Nominal").performTextInput("15000")
        compose.onNodeWithText("Simpan Pengeluaran").performClick()
        compose.waitForText("Rp 15.000")
        val expense = server { getExpenses() }.single()
        // An expense saved from this form is marked "Pribadi".
        assertEquals(listOf("Makan", "Pribadi", 15000.0), listOf(expense.category, expense.purpose, expense.amount))

        compose.onNodeWithText("Edit").performClick()
        inDialog("Nominal").performTextReplacement("20000")
        inDialog("Kategori").performTextReplacement("Bahan Baku")
        inDialog("Simpan").performClick()
        compose.waitForText("Rp 20.000")
        // Changing the category to "Bahan Baku" changes the stored purpose to "Operasional" as
        // well.
        assertEquals("Operasional", server { getExpenses() }.single().purpose)
        // 100.000 − 20.000 = 80.000.
        assertEquals(80000.0, balances()["Kas"])

        compose.onNodeWithText("Hapus").performClick()
        compose.waitForText("Belum ada pengeluaran di akun ini.")
        assertEquals(100000.0, balances()["Kas"])
    }

    @Test
    fun transferWithFeeIsRecordedEditedAndDeletedAndBalancesFollow() {
        start("tia", "personal")
        openFromSheet("Pengeluaran")
        compose.waitForText("Akun aktif: Kas")
        openFromSheet("Transfer Saldo")
        // Kas shows its opening 100.000 on the account strip.
        compose.waitForText("Rp 100.000")
        node("SIMPAN TRANSFER").performClick()
        idle()
        assertEquals(0, server { getTransfers() }.size)

        node("Nominal Transfer").performTextInput("20000")
        node("Biaya Admin").performTextReplacement("2500")
        node("SIMPAN TRANSFER").performClick()
        // Kas pays the 20.000 plus the 2.500 fee, leaving 77.500. Bank receives only the 20.000
        // and goes from 50.000 to 70.000.
        topShows("Rp 77.500")
        assertEquals(mapOf("Kas" to 77500.0, "Bank" to 70000.0), balances())

        // Called for its scrolling, so the row exists before rowButton looks for it.
        node("Rp 20.000")
        rowButton("Rp 20.000", 0).performClick()
        compose.waitForText("Edit Transfer")
        inDialog("Nominal Transfer").performTextReplacement("30000")
        inDialog("Simpan").performClick()
        // The fee stays at 2.500, so Kas = 100.000 − 32.500 = 67.500 and Bank = 50.000 + 30.000 =
        // 80.000.
        topShows("Rp 67.500")
        assertEquals(mapOf("Kas" to 67500.0, "Bank" to 80000.0), balances())

        node("Rp 30.000")
        rowButton("Rp 30.000", 1).performClick()
        compose.waitForText("Belum ada transfer saldo.")
        // Deleting the transfer returns both accounts to their opening balances, fee included.
        assertEquals(mapOf("Kas" to 100000.0, "Bank" to 50000.0), balances())
    }

    @Test
    fun catatTransaksiSavesEachKindAndRefusesAnEmptyAmount() {
        start("cici", "kulakan")
        openFromSheet("Catat Transaksi")
        compose.waitForText("Pilih barang yang terjual")
        compose.onNodeWithText("Pilih barang yang terjual").performClick()
        // Only the "Gula" inside the picker dialog is clicked, not any other node with the same
        // text.
        compose.onNode(hasText("Gula") and hasAnyAncestor(isDialog())).performClick()
        compose.onNodeWithText("Jumlah (kg) — bisa koma, mis. 0,5 / 2,5").performTextReplacement("2")
        compose.onNodeWithText("Simpan Penjualan").performScrollTo().performClick()
        TestBackend.waitUntil { server { getSales() }.isNotEmpty() }
        // 2 kg at 15.000 per kg = 30.000.
        assertEquals(30000.0, server { getSales() }.single().selling_price_total, 0.0)

        fun kind(tab: String, fill: () -> Unit) {
            // Waits until no "+10rb" node remains, which means the previous form has closed,
            // before opening the form again.
            compose.waitUntil(5000) { compose.onAllNodes(hasText("+10rb")).fetchSemanticsNodes().isEmpty() }
            openFromSheet("Catat Transaksi")
            compose.waitForText(tab)
            compose.onNodeWithText(tab).performClick()
            fill()
            compose.onNodeWithText("Simpan $tab").performScrollTo().performClick()
        }
        kind("Pemasukan") {}
        idle()
        assertEquals(0, server { getIncomes() }.size)
        // The +10rb chip fills in 10.000, and the income is stored with category "Pemasukan".
        compose.onNodeWithText("+10rb").performClick()
        compose.onNodeWithText("Simpan Pemasukan").performScrollTo().performClick()
        TestBackend.waitUntil { server { getIncomes() }.isNotEmpty() }
        assertEquals(listOf("Pemasukan", 10000.0), server { getIncomes() }.single().let { listOf(it.category, it.amount) })

        kind("Pengeluaran") {
            compose.onNodeWithText("Makan").performClick()
            compose.onNodeWithText("Nominal Pengeluaran").performTextInput("7000")
        }
        TestBackend.waitUntil { server { getExpenses() }.isNotEmpty() }
        assertEquals(listOf("Makan", "Pribadi"), server { getExpenses() }.single().let { listOf(it.category, it.purpose) })

        kind("Transfer") {
            compose.onNodeWithText("Nominal Transfer").performTextInput("10000")
            compose.onNodeWithText("Biaya Admin (Opsional)").performScrollTo().performTextReplacement("1000")
        }
        TestBackend.waitUntil { server { getTransfers() }.isNotEmpty() }
        val t = server { getTransfers() }.single()
        // The description is built from the two account names.
        assertEquals(listOf("Transfer Kas ke Bank", 10000.0, 1000.0), listOf(t.description, t.amount, t.admin_fee))
        // Kas: 100.000 + 30.000 sale + 10.000 income − 7.000 expense − 11.000 for the transfer and
        // its fee = 122.000. Bank: 50.000 + 10.000 = 60.000.
        assertEquals(mapOf("Kas" to 100000.0 + 30000.0 + 10000.0 - 7000.0 - 11000.0, "Bank" to 60000.0), balances())
    }
}
