/*
 * Enumerates the app's pages, pairing each with a display title and a Material icon, and flags the
 * pages that belong only to business mode. Entries keep their declared order, so iterating the
 * enum visits them from DASHBOARD to PROFILE.
 */
package com.evvenex.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.AddCircleOutline
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Calculate
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.RemoveCircleOutline
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.ui.graphics.vector.ImageVector

// Halaman aplikasi; businessOnly = hanya tampil untuk mode usaha.
enum class AppView(val title: String, val icon: ImageVector, val businessOnly: Boolean = false) {
    /**
     * First entry, ordinal 0; businessOnly is left at its default of false, as it is for every
     * entry that doesn't set it.
     */
    DASHBOARD("Beranda", Icons.Default.Home),
    WALLET("Dompet", Icons.Default.AccountBalanceWallet),
    /**
     * PURCHASES, STOCK and HPP are the only three entries with businessOnly = true, so filtering
     * them out leaves nine of the twelve pages.
     */
    PURCHASES("Kulakan", Icons.Default.ShoppingCart, businessOnly = true),
    INCOMES("Pemasukan", Icons.Default.AddCircleOutline),
    EXPENSES("Pengeluaran", Icons.Default.RemoveCircleOutline),
    TRANSFERS("Transfer Saldo", Icons.Default.SwapHoriz),
    REPORTS("Laporan", Icons.Default.BarChart),
    SAVINGS("Tabungan", Icons.Default.Savings),
    /**
     * Only this entry uses an AutoMirrored icon, which flips in right-to-left layouts, unlike the
     * Icons.Default ones.
     */
    DEBTS("Utang", Icons.AutoMirrored.Filled.ReceiptLong),
    STOCK("Stok", Icons.Default.Inventory2, businessOnly = true),
    HPP("Hitung HPP", Icons.Default.Calculate, businessOnly = true),
    /**
     * Last entry, ordinal 11.
     */
    PROFILE("Profil", Icons.Default.AccountCircle)
}
