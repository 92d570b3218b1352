/*
 * First-time setup after registration: usage mode (personal or kulakan), first cash accounts with
 * their opening balances, and the expense and personal-need categories, all sent at once through
 * completeSetup. "Lewati" skips the wizard for now; the server asks again at the next start.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.data.model.SetupAccountInput
import com.evvenex.app.ui.theme.borderLight
import com.evvenex.app.ui.theme.emeraldLight
import com.evvenex.app.ui.theme.inkBlack
import com.evvenex.app.ui.theme.surfaceWhite
import com.evvenex.app.ui.theme.textSecondary
import com.evvenex.app.ui.viewmodel.WarungViewModel

// The same default lists the quick-entry overlay falls back to.
private val DEFAULT_EXPENSE_CATEGORIES = listOf("Operasional Toko", "Listrik & Pulsa", "Transport", "Makan & Minum", "Belanja Rumah", "Lainnya")
/**
 * These lists are also the only chips offered below, so the wizard can deselect defaults but can
 * never add a category outside them.
 */
private val DEFAULT_PERSONAL_NEEDS = listOf("Makan", "Transport Pribadi", "Kebutuhan Rumah")

/**
 * FlowRow is marked experimental, so it needs the opt-in.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SetupWizardScreen(viewModel: WarungViewModel) {
    // The raw key, "personal" or "kulakan", is what completeSetup receives; the labels below are
    // only for display.
    var usageMode by remember { mutableStateOf("personal") }
    // accountNames and accountBalances are parallel lists: index i in each describes the same
    // account, so they must always grow together, as the add button does. The wizard starts with
    // one "Tunai" row and an empty balance.
    val accountNames = remember { mutableStateListOf("Tunai") }
    val accountBalances = remember { mutableStateListOf("") }
    // Spread into snapshot lists so chip toggles recompose, and every default starts out selected.
    val expenseCategories = remember { mutableStateListOf(*DEFAULT_EXPENSE_CATEGORIES.toTypedArray()) }
    val personalNeeds = remember { mutableStateListOf(*DEFAULT_PERSONAL_NEEDS.toTypedArray()) }
    // Stays true from the save tap until completeSetup calls back, and keeps the save button
    // disabled against a second submit.
    var saving by remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp)) {
        Text("Pengaturan Awal", color = inkBlack, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold)
        Text("Atur buku kas Anda sebelum mulai mencatat", color = textSecondary, fontSize = 13.sp)

        Spacer(Modifier.height(18.dp))
        Text("1. Mode penggunaan", color = inkBlack, fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), modifier = Modifier.padding(top = 8.dp)) {
            listOf("personal" to "Pribadi", "kulakan" to "Usaha / Kulakan").forEach { (mode, label) ->
                val selected = usageMode == mode
                Surface(
                    shape = RoundedCornerShape(14.dp),
                    color = if (selected) inkBlack else surfaceWhite,
                    border = BorderStroke(1.dp, if (selected) inkBlack else borderLight),
                    modifier = Modifier.weight(1f).clickable { usageMode = mode }
                ) {
                    Text(label, color = if (selected) Color.White else inkBlack, fontWeight = FontWeight.Bold, modifier = Modifier.padding(14.dp))
                }
            }
        }

        Spacer(Modifier.height(18.dp))
        Text("2. Akun kas pertama", color = inkBlack, fontWeight = FontWeight.Bold)
        accountNames.indices.forEach { i ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(top = 8.dp)) {
                OutlinedTextField(accountNames[i], { accountNames[i] = it }, label = { Text("Nama akun") }, singleLine = true, modifier = Modifier.weight(1f))
                OutlinedTextField(
                    accountBalances[i], { accountBalances[i] = it.filter(Char::isDigit) }, label = { Text("Saldo awal") }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), modifier = Modifier.weight(1f)
                )
            }
        }
        // Adds to both lists at once to keep their indices aligned.
        TextButton(onClick = { accountNames.add(""); accountBalances.add("") }) { Text("+ Tambah akun", color = inkBlack) }

        listOf("3. Kategori pengeluaran usaha" to expenseCategories, "4. Kebutuhan pribadi" to personalNeeds).forEach { (title, list) ->
            Spacer(Modifier.height(12.dp))
            Text(title, color = inkBlack, fontWeight = FontWeight.Bold)
            // Uses identity, not equality: once both lists have been emptied, == would find them
            // equal and show the expense defaults under personal needs.
            val defaults = if (list === expenseCategories) DEFAULT_EXPENSE_CATEGORIES else DEFAULT_PERSONAL_NEEDS
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Removing and re-adding a chip puts that category at the end, so the order sent
                // can differ from the default order.
                defaults.forEach { cat ->
                    FilterChip(
                        selected = cat in list,
                        onClick = { if (cat in list) list.remove(cat) else list.add(cat) },
                        label = { Text(cat) }
                    )
                }
            }
        }

        Spacer(Modifier.height(20.dp))
        // Only rows with a non-blank name are sent, each with its own balance. Names ["Tunai", ""]
        // with balances ["50000", "10"] send one account, Tunai at 50000.0, and drop the second
        // row's balance. The button is enabled under the same non-blank test, and toList sends
        // copies rather than the live snapshot lists.
        Button(
            onClick = {
                saving = true
                val accounts = accountNames.indices.filter { accountNames[it].isNotBlank() }
                    .map { SetupAccountInput(accountNames[it].trim(), accountBalances[it].toDoubleOrNull() ?: 0.0) }
                viewModel.completeSetup(accounts, expenseCategories.toList(), personalNeeds.toList(), usageMode) { saving = false }
            },
            enabled = !saving && accountNames.any { it.isNotBlank() },
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = inkBlack),
            modifier = Modifier.fillMaxWidth().height(52.dp)
        ) { Text("Simpan & Mulai", color = Color.White, fontWeight = FontWeight.Bold) }
        // Skips setup without sending anything entered so far.
        TextButton(onClick = { viewModel.skipSetup() }, modifier = Modifier.fillMaxWidth()) {
            Text("Lewati dulu", color = textSecondary)
        }
        Surface(color = emeraldLight, shape = RoundedCornerShape(12.dp), modifier = Modifier.fillMaxWidth()) {
            Text("Mode dan kategori bisa diubah lagi di halaman Profil.", color = inkBlack, fontSize = 12.sp, modifier = Modifier.padding(12.dp))
        }
    }
}
