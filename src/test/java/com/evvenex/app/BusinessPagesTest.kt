/*
 * The business-only pages through MainActivity in kulakan mode, against the backend stand-in:
 * Kulakan (record, refuse zero quantity, edit, delete), Stok (add, restock, edit, delete a product)
 * and Hitung HPP (figures from cost rows, save, load for edit, delete).
 */
package com.evvenex.app

import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.printToString
import com.evvenex.app.data.model.ProductCreateRequest
import com.evvenex.app.data.repository.WarungRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs the Compose UI on the JVM under Robolectric. compose, stub, launch, openFromSheet, waitFor
 * and inDialog come from StandInScreenTest.
 */
@RunWith(RobolectricTestRunner::class)
class BusinessPagesTest : StandInScreenTest() {
    /**
     * Lets a test seed data and check the backend's figures directly, next to what the screen
     * shows.
     */
    private lateinit var repo: WarungRepository

    /**
     * Registers in kulakan mode before each test. The balance checks below assume its Kas account
     * starts at 100 000.
     */
    @Before fun setUp() { repo = TestBackend.register(stub, "warung", "kulakan") }

    private fun open(page: String) { launch(); openFromSheet(page) }
    /** Scrolls the page's lazy list to [text], waiting until such an item exists. */
    private fun scrollTo(text: String) = try {
        // The lazy list composes only items near the viewport, and the item may not have loaded
        // yet, so the scroll is retried until it succeeds or 10 seconds pass.
        compose.waitUntil(10000) {
            // runCatching turns a failed scroll into false so waitUntil polls again; onFirst
            // assumes the page's list is the first scrollable node.
            runCatching { compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(text)) }.isSuccess
        }
    } catch (e: ComposeTimeoutException) {
        // A timeout becomes an AssertionError that carries the list's semantics tree, showing what
        // was on screen instead.
        throw AssertionError("'$text' not in the list; screen:\n" + compose.onAllNodes(hasScrollAction()).onFirst().printToString(), e)
    }
    /** Brings [text] into the list, then fully into view (a tall item may be left partly out), and taps it. */
    private fun tap(text: String) {
        scrollTo(text)
        compose.onNodeWithText(text).performScrollTo().performClick()
    }
    /**
     * single() also asserts that exactly one product exists.
     */
    private fun stock() = runBlocking { repo.getProducts().getOrThrow().single().current_stock }
    private fun recipe() = runBlocking { repo.getHppRecipes().getOrThrow().single() }
    /**
     * Reads the Kas account's displayBalance from the profile, which the purchase and restock
     * checks compare against.
     */
    private fun kas() = runBlocking { repo.getProfile().getOrThrow().accounts.first { it.name == "Kas" }.displayBalance }

    @Test
    fun purchaseMovesStockAndBalanceIsEditedAndDeleted_zeroQuantityRefused() {
        // Stock starts at 10 kg: buying 5 gives 15, editing the purchase down to 2 gives 12, and
        // deleting it returns the stock to 10.
        runBlocking { repo.createProduct(ProductCreateRequest("Gula", "kg", 10.0, 14000.0, 16000.0)).getOrThrow() }
        open("Kulakan")
        waitFor("Gula (kg)")
        // Kas shows Rp 100.000 before the purchase; after the 75 000 purchase it shows Rp 25.000.
        waitFor("Rp 100.000")
        compose.onNodeWithText("Total Pembelian").performTextInput("75000")
        // A zero quantity sends nothing; had it been sent, the save button would stay disabled
        // (only success re-enables it) and the purchase below would never be recorded.
        compose.onNodeWithText("Jumlah (kg)").performTextReplacement("0")
        compose.onNodeWithText("Simpan").performScrollTo().performClick()
        compose.onNodeWithText("Jumlah (kg)").performTextReplacement("5")
        compose.onNodeWithText("Simpan").performScrollTo().performClick()
        waitFor("Rp 25.000")
        assertEquals(15.0, stock(), 1e-9)
        // Exactly one purchase exists, so the refused zero-quantity save left no record.
        assertEquals(1, runBlocking { repo.getPurchases().getOrThrow().size })

        scrollTo("Rp 75.000")
        // The row is located by its amount and then opened by tapping the product name, which
        // brings up the edit dialog.
        compose.onNodeWithText("Gula").performClick()
        waitFor("Edit Kulakan")
        inDialog("Jumlah").performTextReplacement("2")
        inDialog("Total Pembelian").performTextReplacement("30000")
        inDialog("Simpan").performClick()
        scrollTo("Rp 30.000")
        val edited = runBlocking { repo.getPurchases().getOrThrow().single() }
        assertEquals(2.0 to 30000.0, edited.qty to edited.total_amount)
        // The edit replaces the old purchase instead of adding to it: 10 + 2 = 12 kg, and 100 000
        // − 30 000 = 70 000.
        assertEquals(listOf(12.0, 70000.0), listOf(stock(), kas()))

        compose.onNodeWithContentDescription("Hapus kulakan").performClick()
        scrollTo("Belum ada kulakan tercatat.")
        // Deleting reverses both effects.
        assertEquals(listOf(10.0, 100000.0), listOf(stock(), kas()))
    }

    @Test
    fun productIsAddedRestockedEditedAndDeleted() {
        launch()
        waitFor("Stok")
        // Here Stok is tapped directly after launch rather than reached through openFromSheet.
        compose.onNodeWithText("Stok").performClick()
        waitFor("Stok & Kulakan")
        compose.onNodeWithText("Barang").performClick()
        waitFor("Tambah Barang Baru")
        compose.onNodeWithText("Nama Barang").performTextInput("Kopi")
        compose.onNodeWithText("kg").performClick()
        compose.onNodeWithText("Stok (kg)").performTextReplacement("10")
        compose.onNodeWithText("Harga Modal / kg").performTextInput("14000")
        compose.onNodeWithText("Harga Jual / kg").performTextInput("16000")
        compose.onNodeWithText("Simpan").performClick()
        waitFor("10 kg")
        compose.onNodeWithText("Modal Rp 14.000 · Jual Rp 16.000").assertExists()

        compose.onAllNodesWithText("Kulakan")[1].performClick() // the row's button; [0] is the header's
        waitFor("Catat Kulakan Stok")
        compose.onNodeWithText("Jumlah (kg)").performTextReplacement("5")
        compose.onNodeWithText("Total Bayar Kulakan").performTextReplacement("80000")
        compose.onNodeWithText("Simpan Kulakan").performClick()
        waitFor("15 kg")
        // 100 000 − 80 000 for the restock.
        assertEquals(20000.0, kas(), 1e-9)

        compose.onNodeWithContentDescription("Edit").performClick()
        waitFor("Edit Barang")
        compose.onNodeWithText("Nama Barang").performTextReplacement("Kopi Bubuk")
        compose.onNodeWithText("Simpan").performClick()
        compose.waitUntil(10000) { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() } // its field shows the name too
        waitFor("Kopi Bubuk")
        // Renaming leaves the stock at 15.
        assertEquals(15.0, stock(), 1e-9)

        compose.onNodeWithContentDescription("Hapus").performClick()
        waitFor("Hapus Kopi Bubuk?")
        // "Hapus" is both the row icon's description and the confirm button's text; this second
        // tap is the confirmation.
        compose.onNodeWithText("Hapus").performClick()
        waitFor("Belum ada barang yang cocok.")
        assertEquals(0, runBlocking { repo.getProducts().getOrThrow().size })
    }

    @Test
    fun hppRecipeComputesFromRowsSavesLoadsForEditAndDeletes() {
        open("Hitung HPP")
        waitFor("Hitung HPP Menu Baru")
        compose.onNodeWithText("Nama produk atau paket menu").performTextInput("Es Teh")
        compose.onNodeWithText("Produksi per hari").performTextReplacement("50")
        compose.onAllNodesWithText("Nama biaya")[0].performTextInput("Teh & gula")
        compose.onAllNodesWithText("Biaya Beli")[0].performTextInput("120000")
        compose.onAllNodesWithText("Nama biaya")[1].performTextInput("Gelas plastik")
        compose.onAllNodesWithText("Biaya Beli")[1].performTextInput("30000")
        // Only the second row is spread over 3 days; the first keeps its default, which is stored
        // as 1 day.
        compose.onAllNodesWithText("Untuk berapa hari")[1].performTextReplacement("3")
        scrollTo("Komisi online per transaksi")
        // The commission field is matched as a text input beside its label, and the second such
        // match is the one edited.
        compose.onAllNodes(hasSetTextAction() and hasAnySibling(hasText("Komisi online per transaksi")))[1].performTextReplacement("2.5")
        scrollTo("HASIL KALKULASI HPP")
        // (120 000 + 30 000 / 3) / 50 = 2 600; suggestions 1.3 / 1.5 / 1.75 × HPP rounded up to 500.
        waitFor("Rp 2.600 / bungkus")
        // 1.3 × 2 600 = 3 380 → 3 500; 1.5 × 2 600 = 3 900 → 4 000; 1.75 × 2 600 = 4 550 → 5 000.
        // onFirst tolerates a price appearing more than once.
        listOf("Rp 3.500", "Rp 4.000", "Rp 5.000").forEach { compose.onAllNodesWithText(it).onFirst().assertExists() }
        compose.onNodeWithText("Titik balik modal (BEP): minimal laku 33 bungkus/hari").assertExists()
        tap("Simpan Resep")
        scrollTo("Daftar HPP Tersimpan (1)")
        val saved = recipe()
        // The stored selling price is 4 000, the 1.5 × suggestion, checked together with the batch
        // size and the HPP per unit.
        assertEquals(listOf(50, 4000, 2600), listOf(saved.batch_qty, saved.selling_price.toInt(), saved.hpp_per_unit.toInt()))
        assertEquals(listOf(120000.0 to 1, 30000.0 to 3), saved.items.map { it.cost to it.divide_days })
        assertEquals(2.5, saved.online_commission_pct, 1e-9)

        scrollTo("Es Teh")
        compose.onNodeWithContentDescription("Edit resep").performClick()
        scrollTo("Edit HPP: Es Teh")
        compose.onNodeWithText("Nama produk atau paket menu").performTextReplacement("Es Teh Manis")
        tap("Perbarui Resep")
        // Polls the backend until the rename has landed.
        compose.waitUntil(10000) { recipe().name == "Es Teh Manis" }
        // The rows came back from the saved recipe, so the update keeps its items.
        assertEquals(listOf(120000.0 to 1, 30000.0 to 3), recipe().items.map { it.cost to it.divide_days })

        scrollTo("Es Teh Manis")
        compose.onNodeWithContentDescription("Hapus resep").performClick()
        waitFor("Hapus HPP")
        compose.onNodeWithText("Hapus").performClick()
        scrollTo("Belum ada perhitungan HPP tersimpan.")
        // After the dialog confirms deletion, the backend list is checked to be empty.
        assertEquals(0, runBlocking { repo.getHppRecipes().getOrThrow().size })
    }
}
