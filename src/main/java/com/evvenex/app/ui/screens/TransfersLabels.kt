/*
 * The fixed texts of the transfers page: the history heading, the empty-history note, and the
 * title, field labels and dismiss label of the edit dialog.
 */
package com.evvenex.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.evvenex.app.ui.theme.TextPrimary
import com.evvenex.app.ui.theme.TextSecondary

@Composable
internal fun TransfersSectionHeader() {
    Text("Riwayat Transfer", color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
}

@Composable
internal fun TransfersEmptyState() {
    Text("Belum ada transfer saldo.", color = TextSecondary)
}

@Composable
internal fun TransfersEditTitle() {
    Text("Edit Transfer")
}

@Composable
internal fun TransfersDismissLabel() {
    Text("Batal")
}

@Composable
internal fun TransfersDateLabel() {
    Text("Tanggal (YYYY-MM-DD)")
}

@Composable
internal fun TransfersDescriptionLabel() {
    Text("Deskripsi / Keterangan")
}
