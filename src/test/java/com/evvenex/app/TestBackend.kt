/*
 * Test support: starts the backend stand-in on a free loopback port, points the app's server_url
 * setting at it, and registers users through the first commit's WarungRepository.
 */
package com.evvenex.app

import android.content.Context
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evvenex.app.data.api.RetrofitInstance
import com.evvenex.app.data.api.SessionManager
import com.evvenex.app.data.model.RegisterRequest
import com.evvenex.app.data.model.RegistrationVerifyRequest
import com.evvenex.app.data.model.SetupAccountInput
import com.evvenex.app.data.model.SetupRequest
import com.evvenex.app.data.repository.WarungRepository
import com.evvenex.stub.BackendStub
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.robolectric.shadows.ShadowLooper

object TestBackend {
    fun start(): BackendStub {
        val stub = BackendStub.start(0)
        val context = ApplicationProvider.getApplicationContext<Context>()
        SessionManager(context).apply { clearSession(); serverUrl = stub.baseUrl() }
        RetrofitInstance.resetInstance()
        return stub
    }

    fun repository(): Pair<WarungRepository, SessionManager> {
        val session = SessionManager(ApplicationProvider.getApplicationContext())
        return WarungRepository(RetrofitInstance.getService(session), session) to session
    }

    /** Registers [username] through register + OTP; with [mode] set, also completes setup. */
    fun register(stub: BackendStub, username: String, mode: String? = null): WarungRepository = runBlocking {
        val (repo, _) = repository()
        val challenge = repo.register(RegisterRequest(username, "$username@contoh.id", "rahasia1")).getOrThrow().challenge!!
        repo.verifyRegistration(RegistrationVerifyRequest(challenge, stub.lastOtpCode())).getOrThrow()
        if (mode != null) {
            repo.completeSetup(
                SetupRequest(
                    listOf(SetupAccountInput("Kas", 100000.0), SetupAccountInput("Bank", 50000.0)),
                    listOf("Bahan Baku"), listOf("Makan"), mode
                )
            ).getOrThrow()
        }
        repo
    }

    /** Runs the main looper until [condition] holds: view-model work resumes there after network replies. */
    fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("condition not met in ${timeoutMs} ms")
    }
}

/** Waits until [text] is shown; on timeout the failure carries the screen's semantics tree. */
fun ComposeTestRule.waitForText(text: String, timeoutMs: Long = 10000) {
    try {
        waitUntil(timeoutMs) { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: ComposeTimeoutException) {
        throw AssertionError("'$text' not shown; screen:\n" + onAllNodes(isRoot()).printToString(Int.MAX_VALUE), e)
    }
}

/** Screen tests through MainActivity: the stand-in runs for each test, the activity on launch(). */
abstract class StandInScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    protected lateinit var stub: BackendStub
    protected var scenario: ActivityScenario<MainActivity>? = null

    @Before fun startStandIn() { stub = TestBackend.start() }
    @After fun stopStandIn() { scenario?.close(); stub.stop() }

    protected fun launch() { scenario = ActivityScenario.launch(MainActivity::class.java) }
    protected fun waitFor(text: String) = compose.waitForText(text)
    protected fun inDialog(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog()))
    /** The [i]th clickable beside [rowText] in a list row (its edit, delete or detail button), scrolled into view. */
    protected fun rowButton(rowText: String, i: Int) =
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText(rowText)))[i].performScrollTo()
    /** Opens [title] from the "Menu lainnya" sheet; the sheet is the newest root, so its row is the last match. */
    protected fun openFromSheet(title: String) {
        compose.onNodeWithContentDescription("Menu lainnya").performClick()
        waitFor(title)
        compose.onAllNodesWithText(title).onLast().performClick()
    }
}
