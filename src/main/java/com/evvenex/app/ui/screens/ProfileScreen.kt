/*
 * The PROFILE page: who is logged in, the usage-mode switch (personal or kulakan), the expense and
 * personal-need category lists (comma separated), a confirmed reset of all data, and logout.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.ui.theme.dangerRed
import com.evvenex.app.ui.theme.inkBlack
import com.evvenex.app.ui.theme.surfaceWhite
import com.evvenex.app.ui.theme.textSecondary
import com.evvenex.app.ui.viewmodel.WarungViewModel

/**
 * Draws the whole profile page from two view-model flows collected as Compose state, so the page
 * recomposes whenever either one changes. Every change the user makes goes back through a
 * view-model call: updateUsageMode, updateProfilePreferences, resetData or logout.
 */
@Composable
fun ProfileScreen(viewModel: WarungViewModel) {
    // The profile stays null until it has loaded. Until then the header and both category fields
    // fall back to session data or empty values.
    val profile by viewModel.profile.collectAsState()
    val usageMode by viewModel.usageMode.collectAsState()
    // The flag for the reset confirmation is kept with plain remember. An open dialog is therefore
    // lost when the activity is recreated.
    var confirmReset by remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Surface(color = surfaceWhite, shape = RoundedCornerShape(18.dp), modifier = Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp)) {
                // If the profile, its user or the username is missing, the name comes from the
                // session manager instead. If that is null too, an empty line is shown.
                Text(profile?.user?.username ?: viewModel.sessionManager.username.orEmpty(), color = inkBlack, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
                Text(profile?.user?.email.orEmpty(), color = textSecondary, fontSize = 13.sp)
            }
        }

        Spacer(Modifier.height(16.dp))
        Text("Mode penggunaan", color = inkBlack, fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each pair holds the mode key sent to the view model and the label shown on its chip.
            // Tapping the chip that is already selected sends no update.
            listOf("personal" to "Pribadi", "kulakan" to "Usaha / Kulakan").forEach { (mode, label) ->
                FilterChip(selected = usageMode == mode, onClick = { if (usageMode != mode) viewModel.updateUsageMode(mode) }, label = { Text(label) })
            }
        }

        // Builds the two category editors from one list. The middle value is the preference key
        // passed on save, and a missing profile gives an empty list, so that field starts blank.
        listOf(
            Triple("Kategori pengeluaran usaha", "expense_categories", profile?.expense_categories.orEmpty()),
            Triple("Kebutuhan pribadi", "personal_need_categories", profile?.personal_needs.orEmpty()),
        ).forEach { (title, key, current) ->
            Spacer(Modifier.height(14.dp))
            // Keyed on the saved list, so whenever the list changes (on load, or after a save),
            // the typed text is replaced and any unsaved edits are discarded. For example, ["Bahan
            // Baku", "Listrik"] is shown as "Bahan Baku, Listrik".
            var text by remember(current) { mutableStateOf(current.joinToString(", ")) }
            OutlinedTextField(text, { text = it }, label = { Text(title) }, modifier = Modifier.fillMaxWidth())
            // Splits on commas, trims each piece and drops the empty ones, so " Gas, ,Air ," is
            // saved as ["Gas", "Air"]. An empty field saves an empty list, and duplicates are
            // kept.
            TextButton(onClick = {
                viewModel.updateProfilePreferences(key, text.split(",").map { it.trim() }.filter { it.isNotEmpty() })
            }) { Text("Simpan $title", color = inkBlack) }
        }

        Spacer(Modifier.height(20.dp))
        // This button only opens the confirmation dialog. The data is reset from the dialog's
        // confirm button.
        OutlinedButton(onClick = { confirmReset = true }, modifier = Modifier.fillMaxWidth()) {
            Text("Reset Semua Data", color = dangerRed, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(8.dp))
        // Logout is called at once, with no confirmation step.
        Button(
            onClick = { viewModel.logout() },
            colors = ButtonDefaults.buttonColors(containerColor = inkBlack),
            modifier = Modifier.fillMaxWidth()
        ) { Text("Keluar", color = Color.White, fontWeight = FontWeight.Bold) }
    }

    // The dialog sits outside the scrolling column. Confirming closes it first and then calls
    // resetData, while cancelling or tapping outside only closes it.
    if (confirmReset) {
        AlertDialog(
            onDismissRequest = { confirmReset = false },
            title = { Text("Reset semua data?") },
            text = { Text("Semua akun, transaksi, stok, utang, tabungan dan HPP akan dihapus permanen.") },
            confirmButton = {
                TextButton(onClick = { confirmReset = false; viewModel.resetData() }) { Text("Reset", color = dangerRed) }
            },
            dismissButton = { TextButton(onClick = { confirmReset = false }) { Text("Batal") } }
        )
    }
}
