/*
 * Shows the wallet screen: a scrollable list of account cards built from the view model's account
 * stream, plus dialogs for adding, editing and deleting an account. Accounts go from
 * viewModel.accounts through a remembered sort, and each sorted account becomes one card. A card's
 * edit or delete button stores that account in local state, and a non-null value makes the
 * matching dialog appear. Each dialog passes its input to the view model along with a completion
 * lambda, and only that lambda closes the dialog. Every amount is shown through one masking lambda
 * that checks both the hideBalance flag and the global PrivacyState.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Wallet
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.data.model.Account
import com.evvenex.app.ui.components.PrivacyState
import com.evvenex.app.ui.components.SkyGlassCard
import com.evvenex.app.ui.components.RupiahOutlinedTextField
import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.components.parseRupiahInput
import com.evvenex.app.ui.components.getSkyBackdropBrush
import com.evvenex.app.ui.theme.inkBlack
import com.evvenex.app.ui.theme.textSecondary
import com.evvenex.app.ui.theme.textMuted
import com.evvenex.app.ui.theme.surfaceWhite
import com.evvenex.app.ui.theme.surfaceWarm
import com.evvenex.app.ui.theme.glassBorder
import com.evvenex.app.ui.theme.dangerRed
import com.evvenex.app.ui.viewmodel.WarungViewModel

/**
 * Entry point for the screen. When hideBalance is true, every amount is masked; when it is false,
 * masking follows PrivacyState. Dialog and selection state is held in remember, so it survives
 * recomposition but is lost when the screen leaves composition.
 */
@Composable
fun WalletScreen(viewModel: WarungViewModel, hideBalance: Boolean = false) {
    // collectAsState turns the accounts stream into Compose state, so each new emission recomposes
    // the screen and re-runs the sort below.
    val accounts by viewModel.accounts.collectAsState()
    
    // The only write to this is the reset to null in the delete completion lambda, where it is
    // cleared together with deletingAccount.
    var selectedAccountId by remember { mutableStateOf<Int?>(null) }
    // True while the add dialog is shown. The header pill sets it, and dismissing, cancelling or
    // the add completion lambda clears it.
    var showAddAccountDialog by remember { mutableStateOf(false) }
    // The account whose edit dialog is open; null means no edit dialog is shown.
    var adjustingAccount by remember { mutableStateOf<Account?>(null) }
    // The account awaiting delete confirmation; null means no confirmation dialog is shown.
    var deletingAccount by remember { mutableStateOf<Account?>(null) }

    // Keyed on Unit, so both loads run once when the screen enters composition, not on every
    // recomposition. They run one after the other in the same coroutine, with loadDashboard first.
    LaunchedEffect(Unit) {
        viewModel.loadDashboard()
        viewModel.loadProfile()
    }

    // Accounts with a positive balance first, then by balance descending, then by name
    val sortedAccounts = remember(accounts) {
        // Example: D 200,000, A 50,000, B 0 and C -10,000 sort as D, A, B, C. B and C share the
        // false "positive" key, so the balance order decides between them. Name order, compared
        // case-insensitively, only decides between equal balances. The sort is recomputed only
        // when a new accounts list arrives.
        accounts.sortedWith(
            compareByDescending<Account> { it.displayBalance > 0.0 }
                .thenByDescending { it.displayBalance }
                .thenBy { it.name.lowercase() }
        )
    }

    // The lambda is remembered per hideBalance value, but PrivacyState.isHidden() is read inside
    // it, so that check runs on every call instead of once when the lambda is built. If either
    // flag is true, the amount is replaced by the fixed masked text.
    val masked = remember(hideBalance) {
        { amount: Double ->
            if (hideBalance || PrivacyState.isHidden()) "Rp ••••••••" else formatRupiah(amount)
        }
    }

    // One vertically scrolling column holds the header, a spacer, and either the empty-state card
    // or the account list. The padding comes after verticalScroll, so its 96 dp is blank space
    // scrolled in after the last card, not a fixed margin.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(getSkyBackdropBrush())
            .verticalScroll(rememberScrollState())
            .padding(bottom = 96.dp)
    ) {
        // Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Title above a subtitle that shows the account count and describes the list order.
            Column {
                Text(
                    text = "Dompet",
                    color = inkBlack,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.ExtraBold,
                    letterSpacing = (-0.6).sp
                )
                // The count comes from sortedAccounts, which always has the same size as accounts.
                Text(
                    text = "${sortedAccounts.size} akun · Urut saldo terbesar ke kosong",
                    color = textSecondary,
                    fontSize = 12.sp
                )
            }
            // Add account button
            Surface(
                modifier = Modifier
                    .clip(RoundedCornerShape(100.dp))
                    .clickable { showAddAccountDialog = true },
                shape = RoundedCornerShape(100.dp),
                color = surfaceWhite,
                border = BorderStroke(1.dp, glassBorder),
                shadowElevation = 2.dp
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // The icon has no content description because the "Akun" text beside it
                    // already labels the pill.
                    Icon(Icons.Default.Add, contentDescription = null, tint = inkBlack, modifier = Modifier.size(16.dp))
                    Text("Akun", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = inkBlack)
                }
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // The empty-state card appears only when there are no accounts at all. Accounts with a
        // zero balance still get normal cards below.
        if (sortedAccounts.isEmpty()) {
            SkyGlassCard(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp)
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(28.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // A round dark badge with the wallet icon, centred above the empty-state
                    // message.
                    Box(
                        modifier = Modifier.size(56.dp).clip(CircleShape).background(inkBlack),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(Icons.Default.Wallet, contentDescription = null, tint = Color.White, modifier = Modifier.size(25.dp))
                    }
                    Text("Belum ada dompet", color = inkBlack, fontWeight = FontWeight.ExtraBold, fontSize = 16.sp)
                    Text("Tambahkan Dompet, dan saldo awal.", color = textSecondary, fontSize = 13.sp, textAlign = TextAlign.Center)
                }
            }
        } else {
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // idx is the position after sorting, so the striping below follows the sorted rank
                // rather than any fixed account.
                sortedAccounts.forEachIndexed { idx, acc ->
                    val isEmpty = acc.displayBalance <= 0.0
                    // Odd positions (second, fourth, ...) get the highlighted card style, which
                    // gives a striped list. isEmpty, just above, treats zero and negative balances
                    // the same, so an account at -10,000 is also greyed and tagged KOSONG.
                    val alternate = idx % 2 == 1

                    // Each account gets one card, and every card uses the same elevation.
                    SkyGlassCard(
                        modifier = Modifier.fillMaxWidth(),
                        isHighlighted = alternate,
                        elevation = 26.dp
                    ) {
                        Column(
                            modifier = Modifier.fillMaxWidth().padding(18.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // Top Row
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // weight(1f) gives the badge and name all the width the action
                                // buttons don't need. The buttons keep their size, and a long name
                                // is cut to one line with an ellipsis.
                                Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                                    Box(
                                        modifier = Modifier
                                            .size(28.dp)
                                            .clip(RoundedCornerShape(9.dp))
                                            .background(if (isEmpty) textMuted else inkBlack),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // Every account shows the same fixed letter; only its
                                        // background colour changes, using textMuted when isEmpty
                                        // is true.
                                        Text(text = "B", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Black)
                                    }
                                    Spacer(modifier = Modifier.width(9.dp))
                                    Text(
                                        text = acc.name,
                                        color = if (isEmpty) textSecondary else inkBlack,
                                        fontSize = 15.5.sp,
                                        fontWeight = FontWeight.ExtraBold,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1
                                    )
                                }

                                // Holds the optional KOSONG tag and the action buttons, and takes
                                // only the width they need.
                                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                                    if (isEmpty) {
                                        Surface(
                                            shape = RoundedCornerShape(100.dp),
                                            color = surfaceWarm
                                        ) {
                                            // Drawn only for zero or negative balances, followed
                                            // by a 4 dp gap before the edit button.
                                            Text("KOSONG", color = textSecondary, fontSize = 9.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 0.6.sp, modifier = Modifier.padding(horizontal = 7.dp, vertical = 2.dp))
                                        }
                                        Spacer(modifier = Modifier.width(4.dp))
                                    }
                                    // Storing this account in adjustingAccount is what opens the
                                    // edit dialog further down.
                                    IconButton(onClick = { adjustingAccount = acc }, modifier = Modifier.size(32.dp)) {
                                        Icon(Icons.Default.Edit, contentDescription = "Edit", tint = textSecondary, modifier = Modifier.size(16.dp))
                                    }
                                    // Delete is offered only while more than one account exists,
                                    // so the last remaining account cannot be removed from this
                                    // screen.
                                    if (sortedAccounts.size > 1) {
                                        IconButton(onClick = { deletingAccount = acc }, modifier = Modifier.size(32.dp)) {
                                            Icon(Icons.Default.Delete, contentDescription = "Delete", tint = dangerRed, modifier = Modifier.size(16.dp))
                                        }
                                    }
                                }
                            }

                            // Balance
                            Column {
                                Text("Saldo Tersedia", color = textSecondary, fontSize = 11.sp, fontWeight = FontWeight.Medium)
                                Spacer(modifier = Modifier.height(2.dp))
                                // The current balance goes through masked, so it follows the same
                                // hide rules as every other amount.
                                Text(
                                    text = masked(acc.displayBalance),
                                    color = if (isEmpty) textMuted else inkBlack,
                                    fontSize = 25.sp,
                                    fontWeight = FontWeight.ExtraBold,
                                    letterSpacing = (-0.6).sp
                                )
                            }

                            // Footer
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The starting balance also goes through masked, so hiding covers
                                // both figures on the card.
                                Text("Saldo awal: ${masked(acc.initial_balance)}", color = textSecondary, fontSize = 11.sp, fontWeight = FontWeight.Medium)
                                Text("IDR", color = inkBlack, fontSize = 11.5.sp, fontWeight = FontWeight.ExtraBold)
                            }
                        }
                    }
                }
            }
        }
    }

    // The add dialog is composed only while this flag is true.
    if (showAddAccountDialog) {
        // These remember calls sit inside the if block, so both fields leave composition with the
        // dialog and start empty each time it reopens.
        var newName by remember { mutableStateOf("") }
        var newBalance by remember { mutableStateOf("") }

        AlertDialog(
            onDismissRequest = { showAddAccountDialog = false },
            confirmButton = {
                Button(
                    onClick = {
                        if (newName.isNotBlank()) {
                            // A blank or whitespace-only name does nothing and leaves the dialog
                            // open. Otherwise the name is trimmed and the balance text is parsed,
                            // and the dialog closes only when the view model invokes the
                            // completion lambda.
                            viewModel.addAccount(newName.trim(), parseRupiahInput(newBalance)) {
                                showAddAccountDialog = false
                            }
                        }
                    },
                    shape = RoundedCornerShape(100.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = inkBlack)
                ) { Text("Tambahkan") }
            },
            dismissButton = {
                TextButton(onClick = { showAddAccountDialog = false }) { Text("Batal") }
            },
            title = { Text("Tambahkan Akun Baru", fontWeight = FontWeight.ExtraBold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Free-text name field, limited to a single line.
                    OutlinedTextField(
                        value = newName,
                        onValueChange = { newName = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Nama Akun (Cth: Gopay, BNI)") },
                        singleLine = true,
                        shape = RoundedCornerShape(14.dp)
                    )
                    // The balance is kept as raw text here and is only parsed with
                    // parseRupiahInput when Tambahkan is pressed.
                    RupiahOutlinedTextField(
                        value = newBalance,
                        onValueChange = { newBalance = it },
                        label = "Saldo Awal",
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            },
            containerColor = surfaceWhite
        )
    }

    // Edit dialog for the account chosen by the edit button. It disappears as soon as
    // adjustingAccount is set back to null.
    adjustingAccount?.let { acc ->
        var editName by remember(acc.id) { mutableStateOf(acc.name) }
        // Both fields are keyed on acc.id, so opening a different account refills them. The
        // balance starts as a whole number because toLong drops any fraction: 150000.75 shows as
        // "150000".
        var editInit by remember(acc.id) { mutableStateOf(acc.initial_balance.toLong().toString()) }

        // The title uses the account's saved name, so it does not change while the name field is
        // being edited.
        AlertDialog(
            onDismissRequest = { adjustingAccount = null },
            confirmButton = {
                Button(
                    onClick = {
                        if (editName.isNotBlank()) {
                            // Sends a generic update for the "accounts" resource that carries both
                            // fields. The parsed balance is converted to Double, the same type as
                            // initial_balance on Account. A blank name skips the update entirely.
                            viewModel.updateResource("accounts", acc.id, mapOf(
                                "name" to editName.trim(),
                                "initial_balance" to parseRupiahInput(editInit).toDouble()
                            )) {
                                // The dialog closes only when the view model calls back, so it
                                // stays open while the update is pending.
                                adjustingAccount = null
                            }
                        }
                    },
                    shape = RoundedCornerShape(100.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = inkBlack)
                ) { Text("Simpan") }
            },
            dismissButton = { TextButton(onClick = { adjustingAccount = null }) { Text("Batal") } },
            title = { Text("Edit Akun: ${acc.name}", fontWeight = FontWeight.ExtraBold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // The field starts from the saved name. Surrounding whitespace is trimmed only
                    // when the form is saved.
                    OutlinedTextField(
                        value = editName,
                        onValueChange = { editName = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Nama Akun") },
                        singleLine = true,
                        shape = RoundedCornerShape(14.dp)
                    )
                    // The edited balance text is parsed only when Simpan is pressed. Cancelling
                    // throws the text away.
                    RupiahOutlinedTextField(
                        value = editInit,
                        onValueChange = { editInit = it },
                        label = "Saldo Awal",
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            },
            containerColor = surfaceWhite
        )
    }

    // The delete confirmation appears only after a card's delete button has stored an account
    // here.
    deletingAccount?.let { acc ->
        AlertDialog(
            onDismissRequest = { deletingAccount = null },
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.deleteResource("accounts", acc.id) {
                            // Both pieces of state are cleared only inside the completion lambda,
                            // so the dialog stays open until the view model calls back.
                            deletingAccount = null
                            selectedAccountId = null
                        }
                    },
                    shape = RoundedCornerShape(100.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = dangerRed)
                ) { Text("Hapus") }
            },
            dismissButton = { TextButton(onClick = { deletingAccount = null }) { Text("Batal") } },
            title = { Text("Hapus Akun ${acc.name}?", fontWeight = FontWeight.Bold) },
            text = { Text("Operasional akan tersesuaikan secara otomatis. Lanjutkan?") },
            containerColor = surfaceWhite
        )
    }
}
