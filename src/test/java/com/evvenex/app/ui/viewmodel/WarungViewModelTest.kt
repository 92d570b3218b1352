/*
 * One view-model action against the backend stand-in: it sets its message and reloads its list.
 */
package com.evvenex.app.ui.viewmodel

import com.evvenex.app.TestBackend
import com.evvenex.stub.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WarungViewModelTest {
    private lateinit var stub: BackendStub

    @Before fun setUp() { stub = TestBackend.start() }
    @After fun tearDown() { stub.stop() }

    @Test
    fun addAccountSetsMessageAndReloadsAccounts() {
        TestBackend.register(stub, "dewi", "personal")
        val (repo, session) = TestBackend.repository()
        // The view model is built straight on the repository and session, with no activity or
        // screen.
        val vm = WarungViewModel(repo, session)
        var done = false
        // The callback only sets a flag; the wait below needs both the flag and the reloaded
        // account list, so it does not pass on the callback alone.
        vm.addAccount("Dompet", 25000.0) { done = true }
        // waitUntil idles the main looper on each pass, which is where the view model's work
        // resumes after network replies.
        TestBackend.waitUntil { done && vm.accounts.value.any { it.name == "Dompet" } }
        assertEquals("Akun kas berhasil ditambahkan!", vm.actionMessage.value)
        // The new account's balance is the 25000 it was created with.
        assertEquals(25000.0, vm.accounts.value.first { it.name == "Dompet" }.current_balance, 0.001)
    }
}
