/*
 * Renders the body of the HPP form: the product name, the daily production quantity and unit, one
 * card per cost row, a button to add a row, and a box of assumptions for waste and online fees.
 * Every input lives in a MutableState owned by the caller, and this code only reads and writes
 * those states, so each keystroke goes straight back to the holder. The caller also supplies
 * rowDailyCosts already computed, one entry per row, and this code only displays them. Numeric
 * fields drop non-digit characters as they are typed, so the parsing code only ever receives digit
 * strings, which may be empty.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Calculate
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.ui.components.StudioFormHeader
import com.evvenex.app.ui.theme.backgroundLight
import com.evvenex.app.ui.theme.borderLight
import com.evvenex.app.ui.theme.champagneGoldSoft
import com.evvenex.app.ui.theme.emeraldBorder
import com.evvenex.app.ui.theme.emeraldDark
import com.evvenex.app.ui.theme.emeraldLight
import com.evvenex.app.ui.theme.roseExpense
import com.evvenex.app.ui.theme.surfaceWarm
import com.evvenex.app.ui.theme.textMuted
import com.evvenex.app.ui.theme.textPrimary
import com.evvenex.app.ui.theme.textSecondary

/** Column body content for [HppScreen]. */
internal class HppScreenColumnContent(
    private val editingId: MutableState<Int?>,
    private val name: MutableState<String>,
    private val batchQtyText: MutableState<String>,
    private val unitLabel: MutableState<String>,
    private val rows: MutableState<List<HppRowDraft>>,
    private val rowDailyCosts: List<Double>,
    private val nextUid: MutableState<Long>,
    private val wastePctText: MutableState<String>,
    private val onlineCommText: MutableState<String>,
    private val onlineFixedText: MutableState<String>,
) {
    /**
     * An extension on ColumnScope, so it can only be called from inside a parent Column's content
     * lambda. It builds a fresh view of the shared states on every recomposition and keeps no
     * state of its own apart from each row's dropdown flag.
     */
    @Composable
    fun ColumnScope.Content() {
        // An inner column that adds 18dp of padding and 12dp between sections, on top of the
        // layout of the parent Column.
        Column(
            modifier = Modifier.fillMaxWidth().padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {

            // ── Header ───────────────────────────────────────
            StudioFormHeader(
                Icons.Filled.Calculate,
                if (editingId.value != null) "Edit HPP: ${name.value}" else "Hitung HPP Menu Baru",
                "Masukkan jumlah produksi harian & semua biaya.",
                champagneGoldSoft, emeraldDark, false
            )

            // ── Produk ───────────────────────────────────────
            OutlinedTextField(
                value = name.value, onValueChange = { name.value = it },
                label = { Text("Nama produk atau paket menu", fontWeight = FontWeight.ExtraBold) },
                placeholder = { Text("Cth: Paket 33 ribu. 3pcs Hemat, Ayam GePeY, ...", color = textMuted) },
                modifier = Modifier.fillMaxWidth(), singleLine = true,
                shape = RoundedCornerShape(12.dp)
            )
            // Quantity and unit share the row equally, because both fields use weight(1f). Top
            // alignment keeps the fields level even when their labels wrap to different heights.
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The filter keeps digits only, so typing "1.5" stores "15" and "-3" stores "3".
                // Decimal and negative quantities cannot be entered, but an empty string can, so
                // the code that parses this value must handle empty input.
                OutlinedTextField(
                    value = batchQtyText.value,
                    onValueChange = { v -> batchQtyText.value = v.filter { it.isDigit() } },
                    label = { Text("Produksi per hari", fontWeight = FontWeight.ExtraBold) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.weight(1f), singleLine = true,
                    shape = RoundedCornerShape(12.dp)
                )
                // The unit is free text with no filter, and its placeholder shows the expected
                // kind of label.
                OutlinedTextField(
                    value = unitLabel.value,
                    onValueChange = { unitLabel.value = it },
                    label = { Text("Satuan produk (opsional)", fontWeight = FontWeight.ExtraBold) },
                    placeholder = { Text("Paket / Cup", color = textMuted) },
                    modifier = Modifier.weight(1f), singleLine = true,
                    shape = RoundedCornerShape(12.dp)
                )
            }

            // Marks the end of the product fields and the start of the cost breakdown.
            HorizontalDivider(color = borderLight)

            // ── Rincian semua biaya ──────────────────────────
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(
                    "Rincian Semua Biaya", fontWeight = FontWeight.ExtraBold,
                    fontSize = 14.sp, color = textPrimary
                )
                Text(
                    "Pilih kategori, isi nama & nominal. Ubah 'Untuk berapa hari' bila biaya dipakai lebih dari 1 hari (mis. gas 2 hr, listrik 3 hr, sewa 30 hr).",
                    color = textSecondary, fontSize = 11.5.sp
                )
            }

            // The dropdown flag for each row is remembered with the row's uid as its key. Because
            // the loop has no key() wrapper, the flag is stored by position, and the uid key
            // resets the flag to closed whenever a different row moves into that position, for
            // example after a row above it is deleted.
            rows.value.forEachIndexed { i, row ->
                val catExpanded = remember(row.uid) { mutableStateOf(false) }
                // rowDailyCosts is matched to rows by index. If it is shorter than the list, as
                // can happen for a moment right after a row is added, the missing entries show as
                // 0.0. For example, with 3 rows and 2 costs, the third card shows 0.0.
                val dailyCost = rowDailyCosts.getOrNull(i) ?: 0.0

                // Each cost row is drawn on its own warm-coloured card with a border.
                Surface(
                    shape = RoundedCornerShape(15.dp), color = surfaceWarm,
                    border = BorderStroke(1.dp, borderLight), modifier = Modifier.fillMaxWidth()
                ) {
                    // The whole rows state is passed in together with this row, so the row content
                    // can change the shared list directly instead of reporting changes back
                    // through a callback.
                    HppRowEditor(row, catExpanded, rows, dailyCost)()
                }
            }

            // nextUid.value++ is a post-increment. The new row takes the current counter as its
            // uid and the counter then moves on, so if nextUid is 5 the row gets uid 5 and the
            // counter becomes 6. Assigning a new list to rows.value, instead of changing the old
            // one, is what lets Compose see the change. The new row starts in the "Bahan Baku"
            // category with the other default arguments shown.
            OutlinedButton(
                onClick = { rows.value = rows.value + HppRowDraft(nextUid.value++, "Bahan Baku", "", "", "1") },
                modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(13.dp),
                colors = ButtonDefaults.outlinedButtonColors(containerColor = emeraldLight, contentColor = emeraldDark),
                border = BorderStroke(1.dp, emeraldBorder)
            ) { Icon(Icons.Filled.AddCircle, null, modifier = Modifier.size(18.dp)); Spacer(Modifier.width(6.dp)); Text("+ Tambah Biaya Lain", fontWeight = FontWeight.ExtraBold) }

            // ── Asumsi hitungan ──────────────────────────────
            Surface(
                shape = RoundedCornerShape(16.dp), color = backgroundLight,
                border = BorderStroke(1.dp, borderLight), modifier = Modifier.fillMaxWidth()
            ) {
                // Only the three assumption states are passed on. The summary box never sees the
                // rows or their costs, so it edits inputs and shows no totals.
                HppSummaryContent(
                    wastePctText = wastePctText,
                    onlineCommText = onlineCommText,
                    onlineFixedText = onlineFixedText
                )
            }
        }
    }
}

// ════════════════════════════════════════════════════
// ── SUMMARY BOX
// ════════════════════════════════════════════════════

@Composable
private fun HppSummaryContent(
    wastePctText: MutableState<String>,
    onlineCommText: MutableState<String>,
    onlineFixedText: MutableState<String>,
) {
    // Lays out three rows of label and field. In each row the label takes the remaining width and
    // the field is fixed at 110dp, so the inputs line up in one column.
    Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("Asumsi Hitungan", fontWeight = FontWeight.ExtraBold, fontSize = 13.sp, color = textPrimary)

        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Buffer sisa mateng", color = textSecondary, fontSize = 12.sp, modifier = Modifier.weight(1f))
            // The waste buffer accepts whole percentages only. The field sets no range, so any
            // bounds are left to the code that reads wastePctText.
            OutlinedTextField(
                value = wastePctText.value,
                onValueChange = { v -> wastePctText.value = v.filter { it.isDigit() } },
                modifier = Modifier.width(110.dp),
                shape = RoundedCornerShape(10.dp), singleLine = true,
                suffix = { Text("%", fontWeight = FontWeight.ExtraBold, color = emeraldDark) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
        }

        // This lighter divider at 60% alpha separates the waste assumption from the two
        // online-sale fee fields below it.
        HorizontalDivider(color = borderLight.copy(alpha = 0.6f))

        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Komisi online per transaksi", color = textSecondary, fontSize = 12.sp, modifier = Modifier.weight(1f))
            // The commission percentage keeps digits and the decimal point, so a rate typed as
            // "2.5" stays 2.5. The rose-coloured suffix marks it as an expense.
            OutlinedTextField(
                value = onlineCommText.value,
                onValueChange = { v -> onlineCommText.value = v.filter { it.isDigit() || it == '.' } },
                modifier = Modifier.width(110.dp),
                shape = RoundedCornerShape(10.dp), singleLine = true,
                suffix = { Text("%", fontWeight = FontWeight.ExtraBold, color = roseExpense) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
        }

        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Biaya admin tetap / transaksi", color = textSecondary, fontSize = 12.sp, modifier = Modifier.weight(1f))
            // The fixed admin fee per transaction is entered in whole rupiah with an "Rp" prefix.
            // Like the other fields, it can be left as an empty string.
            OutlinedTextField(
                value = onlineFixedText.value,
                onValueChange = { v -> onlineFixedText.value = v.filter { it.isDigit() } },
                modifier = Modifier.width(110.dp),
                shape = RoundedCornerShape(10.dp), singleLine = true,
                prefix = { Text("Rp", fontWeight = FontWeight.ExtraBold, color = roseExpense) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
        }
    }
}
