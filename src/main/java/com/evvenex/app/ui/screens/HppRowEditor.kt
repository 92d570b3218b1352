/*
 * Renders one editable ingredient row of the HPP calculator, with a category dropdown, a name
 * field, a purchase cost, a day count and a read-only daily-cost line. The editor never mutates
 * its draft. Every edit replaces the shared rows list with a new list in which the entry with the
 * same uid is swapped for a copy. Expansion of the dropdown lives in the caller's catExpanded
 * state. The daily cost arrives precomputed and is only displayed.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.ui.components.RupiahOutlinedTextField
import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.theme.DangerRed
import com.evvenex.app.ui.theme.EmeraldPrimary
import com.evvenex.app.ui.theme.TextMuted

/**
 * Satu baris bahan pada kalkulator HPP.
 * Callable sebagai composable lambda: `HppRowEditor(...)()`.
 */
internal class HppRowEditor(
    private val row: HppRowDraft,
    private val catExpanded: MutableState<Boolean>,
    private val rows: MutableState<List<HppRowDraft>>,
    private val dailyCost: Double,
) {
    /**
     * The fields show the row snapshot given at construction, so an edit appears on screen only
     * after the caller builds this editor again from the updated entry in rows.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
            Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each expand change flips the shared flag. The dropdown content receives the
                    // same flag and rows list as this editor.
                    ExposedDropdownMenuBox(
                        expanded = catExpanded.value,
                        onExpandedChange = { catExpanded.value = !catExpanded.value },
                        modifier = Modifier.weight(1f)
                    ) {
                        HppCategoryDropdownContent(row, catExpanded, rows)
                    }
                    // The delete button is hidden when only one row remains, so this button can
                    // never empty the list. For example, with 2 rows, deleting one leaves 1 and
                    // the button disappears.
                    if (rows.value.size > 1) {
                        // filterNot drops every entry whose uid matches, and the remaining rows
                        // keep their order.
                        IconButton(
                            onClick = { rows.value = rows.value.filterNot { it.uid == row.uid } },
                            modifier = Modifier.size(34.dp)
                        ) {
                            HppRowRemoveIcon()
                        }
                    }
                }

                // Edits map over the whole list and copy only the entry whose uid matches. Other
                // entries stay the same instances in the same order.
                OutlinedTextField(
                    value = row.name,
                    onValueChange = { v -> rows.value = rows.value.map { if (it.uid == row.uid) it.copy(name = v) else it } },
                    modifier = Modifier.fillMaxWidth(),
                    label = { HppRowNameLabel() },
                    placeholder = { HppRowNamePlaceholder() },
                    singleLine = true,
                    shape = RoundedCornerShape(10.dp)
                )

                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The cost is stored exactly as the text this field hands back, with no
                    // parsing here.
                    RupiahOutlinedTextField(
                        value = row.costText,
                        onValueChange = { v -> rows.value = rows.value.map { if (it.uid == row.uid) it.copy(costText = v) else it } },
                        label = "Biaya Beli",
                        modifier = Modifier.weight(1.25f)
                    )
                    // Only digits are kept, so pasted "1a2" is stored as "12" and non-digit input
                    // alone leaves an empty string. The number keyboard alone would not stop
                    // pasted characters.
                    OutlinedTextField(
                        value = row.daysText,
                        onValueChange = { v ->
                            val digits = v.filter { it.isDigit() }
                            rows.value = rows.value.map { if (it.uid == row.uid) it.copy(daysText = digits) else it }
                        },
                        modifier = Modifier.weight(0.75f),
                        label = { HppRowDaysLabel() },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp)
                    )
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The amount is dailyCost as passed in, formatted with formatRupiah plus a
                    // "/hr" suffix. It is not derived from this row's cost or day fields here.
                    Text("Biaya / Hari", color = TextMuted, fontSize = 11.sp)
                    Text(
                        text = "${formatRupiah(dailyCost)}/hr",
                        color = EmeraldPrimary,
                        fontSize = 12.5.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                }
            }
    }
}

@Composable
private fun HppRowNameLabel() = Text("Nama biaya", fontSize = 12.sp)

@Composable
private fun HppRowNamePlaceholder() = Text("Cth: Beras 5 kg", color = TextMuted)

@Composable
private fun HppRowDaysLabel() = Text("Untuk berapa hari", fontSize = 11.sp)

@Composable
private fun HppRowRemoveIcon() = Icon(Icons.Default.Close, "Hapus biaya", tint = DangerRed, modifier = Modifier.size(18.dp))
