/*
 * A FormCard for one money entry (income and the like): date, a category ("bucket"), amount,
 * account and a note, with a save button. It holds no state: every value comes from the caller
 * and every change goes back through a callback, and onSave decides what is checked and sent.
 * The account menu opens and closes through onToggleAccount/onExpandedChange; picking an account
 * hands it to onSelectAccount.
 */
package com.evvenex.app.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evvenex.app.data.model.Account
import com.evvenex.app.ui.theme.EmeraldPrimary

/**
 * The opt-in covers ExposedDropdownMenuBox and menuAnchor. Inside the box, ExposedDropdownMenu is
 * the box scope's member.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FinanceEntryCard(
    title: String,
    nominal: String,
    onNominalChange: (String) -> Unit,
    dateIso: String,
    bucket: String,
    bucketLabel: String,
    note: String,
    noteLabel: String,
    selectedAccount: Account?,
    accounts: List<Account>,
    onToggleAccount: () -> Unit,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    isSaving: Boolean,
    saveLabel: String,
    onSave: () -> Unit,
    onDateChange: (String) -> Unit,
    onBucketChange: (String) -> Unit,
    onNoteChange: (String) -> Unit,
    onSelectAccount: (Account) -> Unit,
) {
    FormCard(title) {
        // The date is free text. The label only hints at the format, and nothing here checks it.
        OutlinedTextField(dateIso, onDateChange, Modifier.fillMaxWidth(), label = { Text("Tanggal (YYYY-MM-DD)") }, singleLine = true, shape = RoundedCornerShape(12.dp))
        OutlinedTextField(bucket, onBucketChange, Modifier.fillMaxWidth(), label = { Text(bucketLabel) }, singleLine = true, shape = RoundedCornerShape(12.dp))
        // The amount stays raw digits, because RupiahOutlinedTextField strips the dots on every
        // change.
        RupiahOutlinedTextField(nominal, onNominalChange, "Nominal", Modifier.fillMaxWidth())
        // The box's requested value is ignored. A tap on the anchor calls onToggleAccount, and the
        // caller flips expanded.
        ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { onToggleAccount() }) {
            // Read-only, with a no-op change handler. It shows an empty field until an account is
            // picked.
            OutlinedTextField(
                value = selectedAccount?.name ?: "",
                onValueChange = {},
                modifier = Modifier.menuAnchor().fillMaxWidth(),
                readOnly = true,
                label = { Text("Akun") },
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
                shape = RoundedCornerShape(12.dp)
            )
            // Dismissing, like picking an item, asks the caller to close through
            // onExpandedChange(false).
            ExposedDropdownMenu(expanded = expanded, onDismissRequest = { onExpandedChange(false) }) {
                // With no accounts, the menu opens empty.
                accounts.forEach { acc ->
                    DropdownMenuItem(text = { Text(acc.name) }, onClick = { onSelectAccount(acc); onExpandedChange(false) })
                }
            }
        }
        OutlinedTextField(note, onNoteChange, Modifier.fillMaxWidth(), label = { Text(noteLabel) }, singleLine = true, shape = RoundedCornerShape(12.dp))
        // Disabled while isSaving is true, so onSave cannot fire again until the caller clears it.
        Button(
            onClick = onSave,
            modifier = Modifier.fillMaxWidth().height(48.dp),
            enabled = !isSaving,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = EmeraldPrimary)
        ) { Text(saveLabel) }
    }
}
