/*
 * The launcher as a user meets it, in Robolectric against the backend stand-in: registration with
 * OTP into the setup wizard, the main navigation and back to login on logout, a refused login, the
 * profile's mode switch, and the shell's update banner, dynamic menus and notifications.
 */
package com.evvenex.app

import android.webkit.CookieManager
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.espresso.Espresso
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Every test works against the shared stub and the launch() and scenario provided by
 * StandInScreenTest. Most tests register a user through TestBackend before launching, so the app
 * opens on its main pages. The registration test starts from the login form and signs up through
 * the UI instead. The last test seeds the app config, menus and notifications before registering,
 * so the first load already sees them. Checks use visible text and content descriptions, and
 * waitFor is used wherever the screen updates after a request.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest : StandInScreenTest() {


    @Test
    fun registrationWithOtpReachesWizardThenMainNavigation() {
        launch()
        compose.onNodeWithText("Belum punya akun? Daftar").performClick()
        compose.onNodeWithText("Username").performTextInput("andi")
        compose.onNodeWithText("Email").performTextInput("andi@contoh.id")
        compose.onNodeWithText("Password").performTextInput("rahasia1")
        compose.onNodeWithText("Konfirmasi password").performTextInput("beda")
        compose.onNodeWithText("Daftar Sekarang").performScrollTo().performClick()
        // The error appears at once, without any waiting, when the confirmation differs from the
        // password.
        compose.onNodeWithText("Konfirmasi password tidak sama").assertExists()

        compose.onNodeWithText("Konfirmasi password").performTextReplacement("rahasia1")
        compose.onNodeWithText("Daftar Sekarang").performClick()
        waitFor("Kode OTP")
        // stub.lastOtpCode gives the code issued for this registration, so the test never has to
        // know the code in advance.
        compose.onNodeWithText("Kode OTP").performTextInput(stub.lastOtpCode())
        compose.onNodeWithText("Verifikasi OTP").performClick()
        waitFor("Pengaturan Awal")
        // The setup wizard is saved with its default values.
        compose.onNodeWithText("Simpan & Mulai").performScrollTo().performClick()
        waitFor("Profil")
        compose.onNodeWithText("Beranda").assertExists()

        compose.onNodeWithText("Profil").performClick()
        waitFor("andi")
        compose.onNodeWithText("Keluar").performScrollTo().performClick()
        waitFor("Masuk ke buku kas Anda")
    }

    @Test
    fun wrongPasswordShowsServerMessage() {
        TestBackend.register(stub, "budi", "personal")
        // Registering leaves a session open, so logging out through the repository makes launch()
        // show the login form.
        runBlocking { TestBackend.repository().first.logout() }
        launch()
        compose.onNodeWithText("Username atau email").performTextInput("budi")
        compose.onNodeWithText("Password").performTextInput("salah")
        compose.onNodeWithText("Masuk").performClick()
        waitFor("Username atau password salah")
        // The view model outlives a configuration change, so the message stays.
        scenario!!.recreate()
        waitFor("Username atau password salah")
    }

    @Test
    fun kulakanModeShowsBusinessPagesInSheet() {
        TestBackend.register(stub, "dodi", "personal")
        launch()
        waitFor("Profil")
        compose.onNodeWithContentDescription("Menu lainnya").performClick()
        waitFor("Transfer Saldo")
        // In personal mode the sheet has no "Hitung HPP" entry.
        compose.onNodeWithText("Hitung HPP").assertDoesNotExist()
        Espresso.pressBack()
        // The test waits until the sheet's entries are gone before the next click on the dock.
        compose.waitUntil(5000) { compose.onAllNodes(hasText("Transfer Saldo")).fetchSemanticsNodes().isEmpty() }

        compose.onNodeWithText("Profil").performClick()
        waitFor("Usaha / Kulakan")
        // Switching the mode on the profile changes the sheet's entries without relaunching the
        // app.
        compose.onNodeWithText("Usaha / Kulakan").performClick()
        compose.onNodeWithContentDescription("Menu lainnya").performClick()
        waitFor("Hitung HPP")
        compose.onNodeWithText("Kulakan").assertExists()
    }

    @Test
    fun updateBannerDynamicMenuAndNotifications() {
        // The backend now reports version 9.0.0, which makes the update banner appear.
        stub.setAppConfig("9.0.0", "Versi baru tersedia", "")
        // One menu target is a plain key and the other is an outside URL, and the cookie check
        // below uses the second.
        stub.addDynamicMenu("bantuan", "Pusat Bantuan", "help", false)
        stub.addDynamicMenu("mitra", "Promo Mitra", "https://mitra.example/promo", false)
        stub.addNotification("eka", "Stok menipis", "Gula tinggal 2 kg")
        stub.addNotification("eka", "Selamat datang", "Terima kasih")
        TestBackend.register(stub, "eka", "personal")
        launch()
        waitFor("Update v9.0.0 Tersedia")
        compose.onNodeWithContentDescription("Tutup").performClick()
        compose.onNodeWithText("Update v9.0.0 Tersedia").assertDoesNotExist()

        compose.onNodeWithContentDescription("Menu lainnya").performClick()
        waitFor("Pusat Bantuan")
        compose.onNodeWithText("Pusat Bantuan").performClick()
        compose.onNodeWithContentDescription("Kembali").performClick()
        compose.onNodeWithText("Pusat Bantuan").assertDoesNotExist()
        // The session cookie goes to the configured server only, never to another host's page.
        val cookies = CookieManager.getInstance().apply { removeAllCookies(null) }
        openFromSheet("Promo Mitra")
        compose.waitUntil(5000) { cookies.getCookie(stub.baseUrl())?.contains("session=") == true }
        assertEquals(null, cookies.getCookie("https://mitra.example/promo"))
        compose.onNodeWithContentDescription("Kembali").performClick()

        // The badge counts the two unread notifications. Opening one brings it down to 1, and
        // marking all as read removes it.
        waitFor("2")
        compose.onNodeWithContentDescription("Notifikasi").performClick()
        waitFor("Stok menipis")
        compose.onNodeWithText("Stok menipis").performClick()
        waitFor("1")
        compose.onNodeWithText("Tandai semua dibaca").performClick()
        compose.waitUntil(10000) { compose.onAllNodes(hasText("1")).fetchSemanticsNodes().isEmpty() }
    }
}
