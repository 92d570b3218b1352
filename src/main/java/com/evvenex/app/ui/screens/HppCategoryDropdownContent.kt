/*
 * Renders the category picker for one draft row inside an exposed dropdown box. A read-only text
 * field shows row.category and anchors a menu listing every entry of HPP_CATEGORIES. The shared
 * catExpanded flag decides whether the menu is open. Picking an entry writes a new list into the
 * shared rows state, so the caller sees the change on recomposition.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ExposedDropdownMenuBoxScope.HppCategoryDropdownContent(
    row: HppRowDraft,
    catExpanded: MutableState<Boolean>,
    rows: MutableState<List<HppRowDraft>>,
) {
    // Read-only field; the category is only changed through the menu below.
    OutlinedTextField(
        value = row.category,
        onValueChange = {},
        // menuAnchor marks this field as the element the dropdown menu is positioned against.
        modifier = Modifier.fillMaxWidth().menuAnchor(),
        readOnly = true,
        textStyle =
            LocalTextStyle.current.copy(
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            ),
        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = catExpanded.value) },
        singleLine = true,
        shape = RoundedCornerShape(10.dp),
    )
    // Dismissal closes the menu without touching rows, so the row keeps its old category.
    ExposedDropdownMenu(
        expanded = catExpanded.value,
        onDismissRequest = { catExpanded.value = false },
    ) {
        HPP_CATEGORIES.forEach { cat ->
            // Sets the chosen category on this row and closes the menu.
            val onClick: () -> Unit = remember(row, cat, catExpanded) {
                {
                    // Rows are matched by uid, not position. For rows with uids 1, 2 and 3 and
                    // row.uid 2, only the second entry gets the new category. Every row sharing
                    // that uid is updated, and if none matches the list content is unchanged.
                    rows.value = rows.value.map { if (it.uid == row.uid) it.copy(category = cat) else it }
                    catExpanded.value = false
                }
            }
            DropdownMenuItem(
                text = { Text(cat) },
                onClick = onClick,
            )
        }
    }
}
