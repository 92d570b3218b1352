/*
 * Draws the transaction section of the dashboard: a header with sort and search toggles, an
 * optional search field, a row of type filter chips, a count and sort label, and the transaction
 * rows themselves. All interaction state arrives as hoisted MutableState holders, so taps here
 * only write to those holders, and the caller decides what displayedList contains and in what
 * order. Rows are drawn from displayedList exactly as given, capped at forty, and amounts pass
 * through the caller's masked formatter. Tapping a row's menu button hands that item to editingTx
 * for whoever observes it.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.ui.theme.borderLight
import com.evvenex.app.ui.theme.inkBlack
import com.evvenex.app.ui.theme.surfaceWarm
import com.evvenex.app.ui.theme.textMuted
import com.evvenex.app.ui.theme.textSoft

/**
 * Reads displayedList and the current state values to build the UI, and writes back to
 * sortByAmount, showSearch, searchQuery, selectedFilter and editingTx. It never filters or sorts
 * displayedList by the query, chip or sort flag itself, so those changes only show once the caller
 * recomposes it with a new list.
 */
@Composable
fun DashboardContent(
    displayedList: List<UnifiedTxItem>,
    sortByAmount: MutableState<Boolean>,
    showSearch: MutableState<Boolean>,
    searchQuery: MutableState<String>,
    filterTypes: List<String>,
    selectedFilter: MutableState<String>,
    masked: (Double) -> String,
    editingTx: MutableState<UnifiedTxItem?>
) {
    // A plain Column rather than a lazy list, so everything below, including every rendered row,
    // is composed in one pass.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // With SpaceBetween and two equal 34dp toggles at the edges, the title ends up centered
        // between them.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
        ) {
            // Left: sort toggle
            Surface(
                modifier = Modifier
                    .size(34.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .clickable { sortByAmount.value = !sortByAmount.value },
                shape = RoundedCornerShape(10.dp),
                color = surfaceWarm
            ) { Icon(Icons.AutoMirrored.Filled.Sort, "Urutkan", tint = inkBlack, modifier = Modifier.padding(8.dp)) }

            Text("Transaksi", color = inkBlack, fontSize = 15.5.sp, fontWeight = FontWeight.ExtraBold)

            // Right: search toggle; closing it clears the query
            Surface(
                modifier = Modifier
                    .size(34.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .clickable { showSearch.value = !showSearch.value; if (!showSearch.value) searchQuery.value = "" },
                shape = RoundedCornerShape(10.dp),
                color = if (showSearch.value) inkBlack else surfaceWarm
            ) { Icon(Icons.Filled.Search, "Cari", tint = if (showSearch.value) Color.White else inkBlack, modifier = Modifier.padding(8.dp)) }
        }
        // Shown only while showSearch is true. The toggle flips the flag first and then checks the
        // new value, so searchQuery is wiped only on closing and the field always reopens empty.
        if (showSearch.value) {
            Spacer(Modifier.height(10.dp))
            // Each keystroke writes straight into searchQuery. singleLine keeps Enter from
            // inserting a newline.
            OutlinedTextField(
                value = searchQuery.value,
                onValueChange = { searchQuery.value = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("Cari transaksi…", color = textMuted, fontSize = 13.sp) },
                singleLine = true,
                shape = RoundedCornerShape(14.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = surfaceWarm, unfocusedContainerColor = surfaceWarm,
                    focusedBorderColor = inkBlack, unfocusedBorderColor = borderLight
                )
            )
        }
        Spacer(Modifier.height(10.dp))
        // The chips scroll horizontally, so any number of filterTypes fits on one line.
        LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Selection is plain string equality with selectedFilter. If it holds a value that is
            // not in filterTypes, no chip is highlighted. Tapping the already selected chip writes
            // the same value again and leaves it selected.
            items(filterTypes) { filterType ->
                FilterChip(
                    selected = selectedFilter.value == filterType,
                    onClick = { selectedFilter.value = filterType },
                    label = { Text(filterType) },
                    shape = RoundedCornerShape(999.dp),
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = inkBlack, selectedLabelColor = Color.White,
                        containerColor = Color.White, labelColor = textSoft
                    )
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top
        ) {
            // The count uses the full displayedList size, not the rendered rows. A list of 55
            // reads "55 transaksi" while only 40 rows are drawn below.
            Text("${displayedList.size} transaksi", color = textMuted, fontSize = 11.sp, fontWeight = FontWeight.Medium)
            // A second control for the same sortByAmount flag as the header toggle. Its label
            // follows the flag's current value.
            Text(
                if (sortByAmount.value) "Urut: Nominal Terbesar ▾" else "Urut: Terbaru ▾",
                color = inkBlack, fontSize = 11.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.clickable { sortByAmount.value = !sortByAmount.value }
            )
        }
        Spacer(Modifier.height(8.dp))
        // An empty list replaces the rows with a centered message, and the divider logic below
        // never runs.
        if (displayedList.isEmpty()) {
            Box(Modifier.fillMaxWidth().padding(vertical = 28.dp), contentAlignment = Alignment.Center) {
                Text("Belum ada transaksi yang cocok.", color = textMuted, fontSize = 13.sp)
            }
        } else {
            Column {
                // Only the first 40 entries are rendered
                displayedList.take(40).forEachIndexed { idx, item ->
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // weight(1f) gives the icon and text block only the width left after the
                        // amount column, spacers and menu button are measured. Long titles
                        // ellipsize instead of pushing the amount off screen.
                        Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(11.dp)) {
                            Box(
                                modifier = Modifier.size(38.dp).clip(RoundedCornerShape(12.dp)).background(surfaceWarm),
                                contentAlignment = Alignment.Center
                            ) {
                                // The icon is chosen by an exact match on the type string. Any
                                // type outside these four names falls back to SwapHoriz.
                                val icon = when (item.type) {
                                    "Pemasukan" -> Icons.Filled.ArrowDownward
                                    "Penjualan" -> Icons.Filled.ShoppingBag
                                    "Pengeluaran" -> Icons.Filled.ArrowUpward
                                    "Kulakan" -> Icons.Filled.Inventory2
                                    else -> Icons.Filled.SwapHoriz
                                }
                                // The tint comes from item.color, the same color used for the type
                                // label under the amount.
                                Icon(icon, null, modifier = Modifier.size(18.dp), tint = item.color)
                            }
                            // The inner weight lets title and subtitle share the remaining width,
                            // and maxLines = 1 keeps each row at a fixed two-line height.
                            Column(modifier = Modifier.weight(1f)) {
                                Text(item.title, color = inkBlack, fontSize = 13.5.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
                                Text(item.subtitle, color = textMuted, fontSize = 11.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                            }
                        }
                        Spacer(Modifier.width(8.dp))
                        Column(horizontalAlignment = Alignment.End) {
                            // A sign of "⇄" is dropped, so such rows show a bare amount. Any other
                            // sign, for example "+", is prepended, giving "+" followed by whatever
                            // masked(item.amount) returns.
                            val prefix = if (item.sign == "⇄") "" else item.sign
                            Text("$prefix${masked(item.amount)}", color = inkBlack, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
                            Text(item.type, color = item.color, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                        }
                        Spacer(Modifier.width(6.dp))
                        // Sets editingTx to this row's item. Nothing in this composable ever
                        // resets it back to null.
                        IconButton(onClick = { editingTx.value = item }, modifier = Modifier.size(30.dp)) {
                            Icon(Icons.Outlined.MoreHoriz, "Ubah transaksi", tint = textSoft, modifier = Modifier.size(18.dp))
                        }
                    }
                    // Dividers appear only between rows. For 55 items, take(40).lastIndex is 39,
                    // so rows 0 to 38 get a divider and row 39 does not. For 3 items, only rows 0
                    // and 1 get one. The list therefore never ends with a trailing line.
                    if (idx < displayedList.take(40).lastIndex) HorizontalDivider(color = borderLight.copy(alpha = 0.7f))
                }
            }
        }
    }
}
