/*
 * Drives the first commit's WarungRepository through RetrofitInstance against the backend
 * stand-in: auth, stock and balance movements, debts, and server error texts.
 */
package com.evvenex.app.data

import com.evvenex.app.TestBackend
import com.evvenex.app.data.model.DebtPaymentRequest
import com.evvenex.app.data.model.DebtRequest
import com.evvenex.app.data.model.LoginRequest
import com.evvenex.app.data.model.ProductCreateRequest
import com.evvenex.app.data.model.PurchaseRequest
import com.evvenex.app.data.model.RegisterRequest
import com.evvenex.app.data.model.SaleRequest
import com.evvenex.app.data.model.TransferRequest
import com.evvenex.stub.BackendStub
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each test starts a fresh backend stub on a free port and registers its own user, so no test sees
 * another test's accounts, products or balances.
 */
@RunWith(RobolectricTestRunner::class)
class WarungRepositoryTest {
    private lateinit var stub: BackendStub

    @Before fun setUp() { stub = TestBackend.start() }
    @After fun tearDown() { stub.stop() }

    @Test
    fun registrationGivesSessionAndWrongPasswordIsRefused() = runBlocking {
        // With no mode, register stops after OTP verification and leaves setup undone, so this
        // test checks only the login state.
        val repo = TestBackend.register(stub, "budi")
        // The session comes from a separate SessionManager built by TestBackend.repository; the
        // asserts below check that registration left this user logged in as seen through it.
        val (_, session) = TestBackend.repository()
        assertTrue(session.isLoggedIn)
        assertEquals("budi", session.username)
        assertTrue(repo.checkAuth().getOrThrow().authenticated)
        // The server refuses a taken username with 400; its reason reaches the caller.
        val taken = repo.register(RegisterRequest("budi", "lain@contoh.id", "rahasia1"))
        // The failed Result's exception message carries the server's own refusal text.
        assertEquals("Username sudah dipakai", taken.exceptionOrNull()?.message)

        // After logout the same session object must read as logged out, so the next login starts
        // from no session.
        repo.logout()
        assertFalse(session.isLoggedIn)
        val wrong = repo.loginBasic(LoginRequest("budi", "salah"))
        // A wrong password comes back as a failed Result with the server's text, not as a thrown
        // exception.
        assertEquals("Username atau password salah", wrong.exceptionOrNull()?.message)
        // The correct password logs in again and restores the session checked on the next line.
        assertTrue(repo.loginBasic(LoginRequest("budi", "rahasia1")).isSuccess)
        assertTrue(session.isLoggedIn)
    }

    @Test
    fun purchaseAndSaleMoveStockAndBalance() = runBlocking {
        // The kulakan mode completes setup, so the user starts with Kas at 100000 and Bank at
        // 50000 from TestBackend.register.
        val repo = TestBackend.register(stub, "sari", "kulakan")
        val kas = repo.getAccounts().getOrThrow().first { it.name == "Kas" }
        repo.createProduct(ProductCreateRequest("Gula", "kg", 10.0, 14000.0, 16000.0)).getOrThrow()
        val gula = repo.getProducts().getOrThrow().first { it.name == "Gula" }
        // Buys 5 kg for 75000 paid from Kas; this changes both stock and the moving average cost.
        repo.createPurchase(PurchaseRequest("2026-12-16", gula.id, 5.0, 75000.0, kas.id)).getOrThrow()
        repo.createSale(SaleRequest("2026-12-16", gula.id, 2.0, 32000.0, kas.id)).getOrThrow()

        val after = repo.getProducts().getOrThrow().first { it.id == gula.id }
        // Stock is 10 initial + 5 bought − 2 sold = 13.
        assertEquals(13.0, after.current_stock, 0.001)
        // The average is (10 × 14000 + 75000) / 15 = 215000 / 15 ≈ 14333.33; the later sale of 2
        // kg leaves it unchanged.
        assertEquals(14333.33, after.moving_avg_cost, 0.01)
        val kasAfter = repo.getAccounts().getOrThrow().first { it.id == kas.id }
        // Kas goes down by the purchase and up by the sale: 100000 − 75000 + 32000 = 57000.
        assertEquals(100000.0 - 75000.0 + 32000.0, kasAfter.current_balance, 0.001)

        // A sale beyond the stock is refused, and the server's text reaches the caller.
        val refused = repo.createSale(SaleRequest("2026-12-16", gula.id, 99.0, 1000.0, kas.id))
        // 99 kg is more than the 13 kg left, so the sale is refused with the server's message.
        assertEquals("Stok kurang", refused.exceptionOrNull()?.message)
    }

    @Test
    fun transferWithFeeMovesBothBalances() = runBlocking {
        val repo = TestBackend.register(stub, "tono", "personal")
        val accounts = repo.getAccounts().getOrThrow()
        val kas = accounts.first { it.name == "Kas" }; val bank = accounts.first { it.name == "Bank" }
        // Moves 10000 from Kas to Bank with a fee of 2500.
        repo.createTransfer(TransferRequest("2026-12-16", "", kas.id, bank.id, 10000.0, 2500.0)).getOrThrow()
        val after = repo.getAccounts().getOrThrow().associateBy { it.id }
        // Kas pays the amount plus the fee, 100000 − 10000 − 2500 = 87500, while Bank receives
        // only the amount, 50000 + 10000 = 60000.
        assertEquals(87500.0, after.getValue(kas.id).current_balance, 0.001)
        assertEquals(60000.0, after.getValue(bank.id).current_balance, 0.001)
    }

    @Test
    fun debtPaymentLowersRemaining() = runBlocking {
        val repo = TestBackend.register(stub, "rina", "personal")
        val kas = repo.getAccounts().getOrThrow().first { it.name == "Kas" }
        // Recording the debt with an account puts its 100000 into Kas.
        repo.createDebt(DebtRequest("Pak Joko", "2026-12-01", 100000.0, account_id = kas.id)).getOrThrow()
        val debt = repo.getDebts().getOrThrow().single()
        repo.createDebtPayment(DebtPaymentRequest(debt.id, "2026-12-16", 40000.0, kas.id)).getOrThrow()
        // The remaining debt is 100000 − 40000 = 60000.
        assertEquals(60000.0, repo.getDebts().getOrThrow().single().remaining, 0.001)
        // Kas is 100000 start + 100000 from the debt − 40000 paid = 160000.
        assertEquals(160000.0, repo.getAccounts().getOrThrow().first { it.id == kas.id }.current_balance, 0.001)
    }
}
